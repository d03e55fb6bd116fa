/*
 * Supplies the drag rules for AppMessageLayout's ViewDragHelper. Only the layout's draggableChild
 * is captured, horizontal movement is pinned to the card's current left, and vertical movement is
 * clamped against the layout's directionConstraint. On release, the last vertical position and
 * velocity are compared with the layout's childY and flingThreshold. The card then either settles
 * back or is thrown off screen, and the layout is marked dismissed.
 */
package com.velsarix.android

import android.view.View
import androidx.customview.widget.ViewDragHelper

internal class DragCallback(private val layout: AppMessageLayout) : ViewDragHelper.Callback() {
    private var lastLeft = 0f

    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
        val draggable = layout.draggableChild
        return (draggable?.left?.toFloat() ?: 0f).toInt()
    }

    override fun clampViewPositionVertical(child: View, left: Int, dy: Int): Int {
        // Remembers the latest proposed vertical position for onViewReleased. Example for DOWN,
        // with constraint 800 and child height 200: left 650 gives a bottom edge of 850, which is
        // past 800, so 600 is returned.
        lastLeft = left.toFloat()

        // handle edge behavior for up/down sliding within margins
        val directionConstraint = layout.directionConstraint
        if (directionConstraint != null) {
            val constraint = directionConstraint.constraint
            if (directionConstraint.direction == DragDirection.UP && left < constraint) {
                return constraint
            }
            if (directionConstraint.direction == DragDirection.DOWN && left + child.height > constraint
            ) {
                return constraint - child.height
            }
        }
        return left
    }

    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        val fling = layout.flingThreshold
        var resetLeft = layout.childY

        // Check for overswipe or fling in the last drag direction
        if (!layout.dismissed) {
            if (layout.lastDirection == DragDirection.UP && layout.directionConstraint?.direction != DragDirection.UP) {
                // Dismisses upward when the card is above half its resting y or is flung up fast.
                // With childY 400, a lastLeft of 150 is below 200, so the card is dismissed.
                if (lastLeft < layout.childY.toInt() / 2 || -yvel > fling) {
                    resetLeft = (releasedChild.height.toFloat() * -1f)
                    layout.dismissed = true
                }
            } else if (layout.lastDirection == DragDirection.DOWN && layout.directionConstraint?.direction != DragDirection.DOWN) {
                // Dismisses downward past twice the resting y or on a fast downward fling. The
                // target, layout.height * 2, lies below the layout's bottom edge.
                if (lastLeft > layout.childY.toInt() * 2 || yvel > fling) {
                    resetLeft = (layout.height * 2).toFloat()
                    layout.dismissed = true
                }
            }
        }

        if (layout.mDragHelper.settleCapturedViewAt(releasedChild.left, resetLeft.toInt())) {
            layout.postInvalidateOnAnimation()

            // handle swipe-away completion
            if (layout.dismissed) {
                layout.callback?.onSwipeComplete()
            }
        }
    }

    override fun tryCaptureView(child: View, pointerId: Int): Boolean {
        return child == layout.draggableChild
    }
}
