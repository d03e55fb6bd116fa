/*
 * Records the vertical direction of each scroll on the layout for DragCallback's release check.
 * distanceY is the previous position minus the current one, so an upward finger move is positive
 * and means UP. Zero counts as DOWN.
 */
package com.velsarix.android

import android.view.GestureDetector
import android.view.MotionEvent

class ScrollDirectionListener(private val layout: AppMessageLayout) : GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val newDirection = if (distanceY > 0) {
            DragDirection.UP
        } else {
            DragDirection.DOWN
        }

        layout.lastDirection = newDirection

        return super.onScroll(e1, e2, distanceX, distanceY)
    }
}
