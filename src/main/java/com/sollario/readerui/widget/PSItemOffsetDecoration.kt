/*
 * Computes per-item insets for a RecyclerView so that grid columns are separated by one even gap
 * and every row after the first is pushed down by topSpacing. getItemOffsets works out the item's
 * column from the active layout manager and passes it to applyGridOffsets, which splits spacing
 * between neighbouring columns. Plain linear lists get the full spacing on both sides instead. Any
 * exception is wrapped in a ContentException and sent to ReaderManager.reportError rather than
 * thrown out of layout.
 */
package com.sollario.readerui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException

/**
 * Offset Decoration for Recyclerview
 */
class PSItemOffsetDecoration : RecyclerView.ItemDecoration() {

    /**
     * Total horizontal gap in pixels between two adjacent grid columns; in linear lists it is
     * applied whole to each side.
     */
    var spacing: Int = 0
    /**
     * Gap in pixels added above each item that is not in the first row (grid) or not the first
     * item (linear).
     */
    var topSpacing: Int = 0

    /**
     * The two formulas give each column a share of one gap so that neighbours add up to spacing.
     * With spacing 30 and spanCount 3: column 0 gets left 0 and right 20, column 1 gets 10 and 10,
     * column 2 gets 20 and 0. Each inner gap is 30 and the outer edges stay flush.
     */
    fun applyGridOffsets(outRect: Rect, itemPosition: Int, column: Int, spanCount: Int) {
        val spacing = spacing
        val topSpacing = topSpacing

        // A spanCount of zero makes the integer division throw, which ends up in the catch below.
        try {
            //Divide remaining spacing across columns
            val leftInset = spacing * column / spanCount
            val rightInset = spacing * (spanCount - 1 - column) / spanCount
            outRect.left = leftInset
            outRect.right = rightInset

            //Only apply top spacing for items below the first row
            if (itemPosition >= spanCount) {
                outRect.top = topSpacing
            }
        } catch(e: Exception){
            val contentException = ContentException(ContentException.Reason.EXCEPTION, "PSItemOffsetDecoration")
            contentException.setInternalException(e)
            ReaderManager.reportError(contentException)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        try {
            val itemPosition = parent.getChildAdapterPosition(view)
            // GridLayoutManager is a subclass of LinearLayoutManager, so it has to be tested
            // before the linear branch or grids would get list offsets.
            if (parent.layoutManager is GridLayoutManager) {
                val columnSpan = (parent.layoutManager as GridLayoutManager).spanCount
                // The column comes from position alone. With spanCount 3, position 7 lands in
                // column 1.
                val column = itemPosition % columnSpan
                applyGridOffsets(outRect, itemPosition, column, columnSpan)
            } else if (parent.layoutManager is StaggeredGridLayoutManager) {
                val columnSpan = (parent.layoutManager as StaggeredGridLayoutManager).spanCount
                val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                // A staggered grid places items by height, so the column is read from the span the
                // layout assigned rather than from the position.
                val column = params.spanIndex
                applyGridOffsets(outRect, itemPosition, column, columnSpan)
            } else if (parent.layoutManager is LinearLayoutManager) {
                outRect.right = spacing
                outRect.left = spacing
                // Only the first item has no gap above it.
                if (itemPosition > 0) {
                    outRect.top = topSpacing
                }
            }
        } catch(e: Exception){
            val contentException = ContentException(ContentException.Reason.EXCEPTION, "PSItemOffsetDecoration")
            contentException.setInternalException(e)
            ReaderManager.reportError(contentException)
        }
    }
}
