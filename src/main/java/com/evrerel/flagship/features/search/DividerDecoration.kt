/*
 * Draws dividers over the search results list after its rows are drawn, picking each line's place
 * and thickness from the holder stored in the row view's tag.
 */
package com.evrerel.flagship.features.search

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

class DividerDecoration(color: Int) : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint().apply { setColor(color) }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        (0 until parent.childCount).forEach {
            val child = parent.getChildAt(it)
            if (child.tag is SearchAdapter.ResultItemTag) {
                // Adding translationY keeps the line on the row while the row is animated; result
                // rows get a 1-pixel line along their bottom edge.
                val top = child.bottom + child.translationY
                c.drawRect(0f, top.toFloat(), c.width.toFloat(), (top + 1).toFloat(), paint)
            } else if (child.tag is SearchAdapter.SectionLabelTag) {
                // Section label rows get a 4-pixel band along their top edge instead.
                val top = child.top + child.translationY
                c.drawRect(0f, top.toFloat(), c.width.toFloat(), (top + 4).toFloat(), paint)
            }
        }
    }
}
