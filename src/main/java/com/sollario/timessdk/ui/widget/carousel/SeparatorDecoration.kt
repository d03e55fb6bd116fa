/*
 * Draws separator shapes between carousel items at chosen adapter positions. getItemOffsets
 * reserves space next to those items, and onDraw paints the shapes into that space. A position p
 * in separatorPositions puts the left shape at the start of item p and the right shape at the end
 * of item p-1. If the list is null or a drawable is missing, that side gets no space and is not
 * drawn.
 */
package com.sollario.timessdk.ui.widget.carousel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import kotlin.math.roundToInt

class SeparatorDecoration(context: Context, private val separatorPositions: List<Int>?) :
    DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL) {
    private val rightDrawable: Drawable? = context.getDrawable(R.drawable.section_separator_shape_decoration_right)
    private val leftDrawable: Drawable? = context.getDrawable(R.drawable.section_separator_shape_decoration_left)
    /**
     * Reused for every child in onDraw rather than allocating a new Rect on each draw.
     */
    private val tempRect = Rect()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val position = parent.getChildAdapterPosition(view)
        // A view without an adapter position gets no extra space.
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty()
            return
        }
        val left = if (separatorPositions?.contains(position) == true && leftDrawable != null) leftDrawable.intrinsicWidth else 0
        // Example: with separatorPositions [3], item 3 gets leftDrawable's width on its left and
        // item 2 gets rightDrawable's width on its right, so the two shapes meet at the boundary
        // between items 2 and 3.
        val right = if (separatorPositions?.contains(position + 1) == true && rightDrawable != null) rightDrawable.intrinsicWidth else 0
        outRect.set(left, 0, right, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return
        c.save()
        // When clipping to padding, shapes span only the padded height and the canvas is clipped
        // so nothing is drawn over the padding. Otherwise they span the full height.
        val (top, bottom) = if (parent.clipToPadding) {
            val top = parent.paddingTop
            val bottom = parent.height - parent.paddingBottom
            c.clipRect(
                parent.paddingLeft, top,
                parent.width - parent.paddingRight, bottom
            )
            top to bottom
        } else 0 to parent.height
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) {
                continue
            }
            if (separatorPositions?.contains(position + 1) == true && rightDrawable != null) {
                layoutManager.getDecoratedBoundsWithMargins(child, tempRect)
                // Decorated bounds include the offsets from getItemOffsets, so the shape fills
                // that reserved strip. Adding translationX keeps the shape with the child while it
                // is translated.
                val right = tempRect.right + child.translationX.roundToInt()
                rightDrawable.setBounds(right - rightDrawable.intrinsicWidth, top, right, bottom)
                rightDrawable.draw(c)
            }
            if (separatorPositions?.contains(position) == true && leftDrawable != null) {
                layoutManager.getDecoratedBoundsWithMargins(child, tempRect)
                val left = tempRect.left + child.translationX.roundToInt()
                leftDrawable.setBounds(left, top, left + leftDrawable.intrinsicWidth, bottom)
                leftDrawable.draw(c)
            }
        }
        // Pairs with the save above and removes the padding clip before other drawing.
        c.restore()
    }
}
