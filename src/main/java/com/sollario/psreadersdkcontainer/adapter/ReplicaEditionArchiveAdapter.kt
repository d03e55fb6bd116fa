/*
 * Adapts the reader SDK's archive list for replica editions, where row 0 can show a supplements
 * layout or its own first-item layout. getItemViewType picks the type for row 0, getLayout turns
 * that type into a layout resource, and every type is built as a ContentWithSupplementsViewHolder.
 * On bind, each edition's id is stored as a view tag, and onViewRecycled uses that tag to find and
 * unregister the edition's download-progress listener. Dates are parsed with the inherited input
 * format and reformatted; when parsing fails, the SDK manager's edition-date formatter is used.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.graphics.Typeface
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaAdapterListener
import com.sollario.psreadersdkcontainer.viewholder.ContentWithSupplementsViewHolder
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.adapter.ArchiveAdapter
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.timessdk.SdkManagerInstance
import java.text.SimpleDateFormat
import java.util.Locale

open class ReplicaEditionArchiveAdapter(
    itemLayout: Int,
    loadingLayout: Int,
    protected val firstItemLayout: Int,
    protected val supplementLayout: Int,
    val clickListener: View.OnClickListener,
    val blockedListener: View.OnClickListener,
    sm: ReplicaAdapterListener?
) : ArchiveAdapter(itemLayout, loadingLayout, clickListener, blockedListener, sm) {

    /**
     * Only passed on to the row-0 holder's bind.
     */
    var showHeader = false
    /** 0 lets a supplements layout take the first row. */
    var layoutMode = 0
    /**
     * Given to row 0 together with a lookup lambda; while null, the lambda returns null for every
     * position.
     */
    var editions: ArrayList<ReaderEdition>? = null

    /**
     * A layout id of 0 means none was supplied, so the base layout is used for that type.
     */
    override fun getLayout(viewType: Int): Int {
        return when(viewType) {
            VIEW_TYPE_CONTENT -> if(firstItemLayout != 0) firstItemLayout else super.getLayout(viewType)
            VIEW_TYPE_SUPPLEMENT -> if(supplementLayout != 0) supplementLayout else super.getLayout(viewType)
            else -> super.getLayout(viewType)
        }
    }

    final override fun getViewHolder(itemView: View, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(viewType, itemView)
    }

    /**
     * viewType is ignored, so the view types differ only in the layout that getLayout chooses.
     */
    final override fun createViewHolder(viewType: Int, itemView: View): ContentViewHolder {
        return ContentWithSupplementsViewHolder(itemView, mItemClickListener)
    }

    /**
     * If supplementLayout is set and layoutMode is 0, row 0 is VIEW_TYPE_SUPPLEMENT. If layoutMode
     * is 1 and firstItemLayout is set, row 0 is VIEW_TYPE_CONTENT. Rows from 1 on always take the
     * base type.
     */
    final override fun getItemViewType(position: Int): Int {
        return if(position == 0) {
            if(supplementLayout != 0 && layoutMode == 0) {
                VIEW_TYPE_SUPPLEMENT
            } else if(firstItemLayout != 0) {
                VIEW_TYPE_CONTENT
            } else {
                super.getItemViewType(position)
            }
        } else {
            super.getItemViewType(position)
        }
    }

    final override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The edition id written in onBindViewHolder is the key into listeners; it is read before
        // the base recycling runs.
        val metaItem = holder.itemView.getTag(R.id.tag_metaItem) as? String?
        super.onViewRecycled(holder)
        val listener = listeners?.get(metaItem)
        // Only values that are content-progress listeners are removed from the edition manager;
        // any other value is left alone.
        if (listener is IContentManager.IContentProgressListener<*>) {
            // The map holds a star-projected listener, so it must be cast to the IContent form
            // that removeDownloadListener takes.
            @Suppress("UNCHECKED_CAST")
            ReaderManagerInstance.getInstance().editionManager.removeDownloadListener(metaItem, listener as IContentManager.IContentProgressListener<com.sollario.reader_sdk.component.`object`.content.IContent>)
        }
    }

    final override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        // Only ReaderEdition items store their id, and the tag is set before the base bind runs.
        with(mList[position] as? ReaderEdition){
            if(this != null) {
                holder.itemView.setTag(R.id.tag_metaItem, id)
            }
        }

        super.onBindViewHolder(holder, position)
        // Font and supplement errors are caught and printed, so the base bind above stays in
        // effect.
        try{
            val typeface = ResourcesCompat.getFont(holder.itemView.context, R.font.primary)
            holder.titleText?.setTypeface(typeface,getTextStyle(position))
            holder.contentTimeStamp?.setTypeface(typeface,getTextStyle(position))

            if(position == 0) {
                (holder as? ContentWithSupplementsViewHolder)?.bind(position, editions, clickListener, blockedListener, {
                    position: Int -> editions?.getOrNull(position)
                }, showHeader)
            }
        }catch (t: Throwable){
            t.printStackTrace()
        }
    }

    /**
     * Open so subclasses can choose the style; by default row 0 is bold and every other row is
     * normal.
     */
    protected open fun getTextStyle(position:Int):Int {
        return if(position == 0) Typeface.BOLD else Typeface.NORMAL
    }

    /**
     * Prefers displayName, then name, then date, which is the reverse of getDisplayDate. A parse
     * error is swallowed and handled by the SDK formatter below.
     */
    override fun getSectionTitle(item: ReaderEdition): String {
        val date = item.displayName ?: item.name ?: item.date
        try {
            val parsed = inputFormat?.parse(date)
            if (parsed != null) {
                return outputFormat?.format(parsed) ?: ""
            }
        } catch (t: Throwable) {
        }
        // Returns an empty string when there is no SDK manager or it has no result.
        return SdkManagerInstance.sdkManager?.formatEditionDate(date) ?: ""
    }

    /**
     * Up to three attempts. For example, "3rd March 2021 - Extra" is split to "3rd March 2021",
     * the regex turns it into "3 March 2021", and the result is parsed with inputFormat.
     */
    override fun getDisplayDate(item: ReaderEdition): String {
        val date = item.date ?: item.name ?: item.displayName
        try {
            val firstPart = date?.split(" - ")?.get(0)

            val format = firstPart?.let {
                inputFormat?.parse(
                    it.replace(Regex("(\\d)(st|nd|rd|th) "), "\$1 ")
                )
            }
            // If inputFormat is null, nothing throws, so the second format is skipped and the SDK
            // fallback is used.
            if (format != null) {
                return outputFormat?.format(format) ?: ""
            }
        } catch (t: Throwable) {
            // The second input format, read from string resources, is tried only after the first
            // parse throws; it parses the whole unsplit date.
            if(date != null) {
                try {
                    val format = SimpleDateFormat(
                        ReaderManagerInstance.getInstance().applicationContext.resources.getString(
                            R.string.ps_dateFormat_editions_inputFormatSecond
                        ), Locale.getDefault()
                    )
                    // A null parse result makes the !! throw; the inner catch logs it and the SDK
                    // fallback runs.
                    return outputFormat?.format(format.parse(date)!!) ?: ""
                }catch (t: Throwable) {
                    Log.w("PS_BasicContentAdapter", "Unable to parse [$date]")
                }
            }
        }

        //Fallback - Use SdkManager Edition Date Parsing
        return SdkManagerInstance.sdkManager?.formatEditionDate(item.displayName ?: item.name ?: item.date) ?: ""
    }

    /**
     * Types returned only for row 0; other rows use the base adapter's types.
     */
    companion object {
        private const val VIEW_TYPE_CONTENT: Int = 0
        private const val VIEW_TYPE_SUPPLEMENT: Int = 7
    }
}
