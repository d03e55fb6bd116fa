/*
 * Binds each table cell into a text view. The cell's span comes from the grid's span lookup and
 * caps the text width, and its header flag picks the background color. The HTML content is parsed,
 * its links wrapped by the shared helper, then styled over its full length and shown with tappable
 * links. The span sizes come from the lookup that TableContentViewHolder installs on the same
 * layout manager right after setting this adapter.
 */
package com.evrerel.flagship.features.articles.recycler

import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorbeza.R
import com.evrerel.flagship.features.articles.models.TableCellModel
import com.evrerel.flagship.features.articles.recycler.holders.TableCellContentViewHolder
import com.evrerel.text.GlobalFontAdjustmentSpan
import com.evrerel.text.WpTextAppearanceSpan

import kotlin.math.ceil

/**
 * The items list is used as given, so adapter positions match the span lookup, which indexes the
 * same list.
 */
class TableCellAdapter constructor(
    private val items: ArrayList<TableCellModel>,
    private val helper: RecyclerAdapterHelper,
    private val gridLayoutManager: GridLayoutManager
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val itemHolder = holder as TableCellContentViewHolder
        // Reads the span by adapter position from the lookup the grid itself uses, so the text
        // width follows the cell's layout width.
        var spans =
            gridLayoutManager.getSpanSizeLookup().getSpanSize(itemHolder.adapterPosition)

        // Cells spanning several columns only grow by half of their span
        if (spans > 1) {
            // Rounds up: a span of 2 gives 1, 3 gives 2 and 4 gives 2; a span of 1 is left as it
            // is.
            spans = ceil(spans / 2.0).toInt()
        }

        // A missing header flag is treated as a body cell.
        val isHeader: Boolean = item.header ?: false
        val headerBg = itemHolder.itemView.context.resources
            .getColor(R.color.table_header_background_color)
        val bg = itemHolder.itemView.context.resources
            .getColor(R.color.table_background_color)

        // Header and body cells each set the container color; the text background is set for
        // every cell further down.
        if (isHeader) {
            itemHolder.container.setBackgroundColor(headerBg)
        } else {
            itemHolder.container.setBackgroundColor(bg)
        }

        // The cell's HTML is parsed first; both spans cover the whole text, so they are added
        // after the links are wrapped and the length is final.
        val text: SpannableStringBuilder = helper.wrapLinks(
            Html.fromHtml(item.content, Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING)
        )

        val textAppearance = helper.paragraphStyle
        text.setSpan(
            WpTextAppearanceSpan(itemHolder.itemView.context, textAppearance),
            0,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text.setSpan(
            GlobalFontAdjustmentSpan(),
            0,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Dimensions come back in pixels, and toDp divides them by screen density, so 24 px at
        // density 2.0 becomes 12.
        val horizontalMargin = itemHolder.toDp(
            itemHolder.itemView.context.resources
                .getDimension(R.dimen.table_text_horizontal_margins).toInt()
        )
        val verticalMargin = itemHolder.toDp(
            itemHolder.itemView.context.resources
                .getDimension(R.dimen.table_text_vertical_margins).toInt()
        )

        itemHolder.text.text = text
        // Without this movement method the wrapped links would show but would not respond to taps.
        itemHolder.text.movementMethod = LinkMovementMethod.getInstance()
        // New layout params on every bind replace any margins that a recycled holder carried.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        itemHolder.text.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        // With a column width of 150 and a grid span of 3, halved up to 2, the text is capped at
        // 300.
        itemHolder.text.maxWidth = itemHolder.columnWidth * spans
        itemHolder.text.setBackgroundColor(if (isHeader) headerBg else bg)
        layoutParams.setMargins(
            horizontalMargin,
            verticalMargin,
            horizontalMargin,
            verticalMargin
        )
        itemHolder.text.layoutParams = layoutParams
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches it itself.
        val view: View = inflater.inflate(R.layout.table_cell_view, parent, false)
        return TableCellContentViewHolder(view)
    }

}
