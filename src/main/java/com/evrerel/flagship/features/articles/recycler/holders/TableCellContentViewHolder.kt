/*
 * Holds a table cell's text and container views, plus a column width that is computed once when
 * the holder is created.
 */
package com.evrerel.flagship.features.articles.recycler.holders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorbeza.R

class TableCellContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val text = this.itemView.findViewById<View>(R.id.table_row_text) as TextView
    val container = this.itemView.findViewById<View>(R.id.table_cell_container) as LinearLayout
    val columnWidth = (toDp(
        view.context.resources.getDimension(R.dimen.table_column_width).toInt()
    ))
    /**
     * Divides pixels by display density and truncates, so 301 px at density 2.0 gives 150.
     */
    fun toDp(px: Int): Int {
        val scale: Float = itemView.context.resources.displayMetrics.density
        return (px / scale).toInt()
    }
}
