/*
 * Hosts an in-app message card that can be dragged vertically and swiped away. A ViewDragHelper
 * driven by DragCallback moves the card. A GestureDetector with ScrollDirectionListener records
 * lastDirection on each scroll, so DragCallback can choose a dismiss direction when the card is
 * released. childY holds the card's resting y, and a release that does not dismiss settles the
 * card back there. Once dismissed is set, every touch is intercepted and the card no longer
 * reacts.
 */
package com.velsarix.android

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.customview.widget.ViewDragHelper
import com.velsarix.android.enums.PNAppMessagePosition

class AppMessageLayout @JvmOverloads constructor(
    context: Context,
    private val draggable: Boolean
) : RelativeLayout(context) {
    var lastDirection: DragDirection? = null
    var directionConstraint: DragConstraint? = null
    var draggableChild: View? = null
        set(child) {
            field = child
            // Must not be set to null, because the !! throws. Assigning a child also records its
            // current y as the resting position.
            childY = child!!.y
        }
    var childY = 0f
    var callback: AppMessageCallback? = null
        private set
    var dismissed = false
    var position: PNAppMessagePosition = PNAppMessagePosition.CENTER
    /**
     * Release velocity, in pixels per second, above which a drag counts as a fling: 2000 dp
     * converted to pixels.
     */
    val flingThreshold = PNHelpers.dpToPx(2000)
    private var orientation: Int
    lateinit var mDragHelper: ViewDragHelper
    private lateinit var mGestureDetector: GestureDetector

    init {
        clipChildren = false
        orientation = Resources.getSystem().configuration.orientation
        mDragHelper = ViewDragHelper.create(this, 1.0f, DragCallback(this))
        mGestureDetector = GestureDetector(this.context, ScrollDirectionListener(this))
    }

    override fun computeScroll() {
        super.computeScroll()
        if (draggable) {
            // Advances the settle animation started by settleCapturedViewAt in DragCallback, and
            // asks for another frame until the animation reports it is done.
            if (mDragHelper.continueSettling(true)) {
                postInvalidateOnAnimation()
            }
        }
    }

    fun setCallbacks(callback: AppMessageCallback) {
        this.callback = callback
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val newOrientation = newConfig?.orientation
        if (newOrientation != orientation) {
            orientation = newOrientation ?: orientation
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (dismissed) return true

        if (draggable) {
            // The detector is fed before the drag helper, so lastDirection is current when a drag
            // is captured or released.
            mGestureDetector.onTouchEvent(ev)
            return mDragHelper.shouldInterceptTouchEvent(ev)
        }

        // Not draggable, so touches pass through to the children.
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!draggable) return super.onTouchEvent(event)

        mGestureDetector.onTouchEvent(event)
        mDragHelper.processTouchEvent(event)
        // Touches beside the card keep the layer's own handling (a tap outside may dismiss).
        return mDragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING || super.onTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        val child = draggableChild ?: return
        // Keeps childY in step with where layout places the card, so a release that does not
        // dismiss settles it back at that spot.
        if (childY == child.y) return

        childY = child.y
    }

}
