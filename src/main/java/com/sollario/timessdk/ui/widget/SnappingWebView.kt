/*
 * Web view that, when snapping is enabled, measures how far the page scrolled horizontally during
 * a touch and reports a direction to a TouchListener when the finger lifts. The scroll position is
 * recorded on ACTION_DOWN and compared on ACTION_UP, and a gesture during which a pinch was seen
 * reports direction 0. If the listener returns true the touch is consumed; otherwise, or after an
 * error, the event goes on to normal web view handling.
 */
package com.sollario.timessdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.observablewebview.PSObservableWebView

/**
 * A PSObservableWebView which can "snap" to the adjacent page when a horizontal scroll gesture ends.
 */
open class SnappingWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PSObservableWebView(context, attrs) {

    /**
     * Fed every event, even when snapping is off, so isInProgress tracks pinch gestures; the
     * listener adds no callbacks of its own.
     */
    private val scaleDetector: ScaleGestureDetector = ScaleGestureDetector(context, CustomOnScaleGestureListener())
    open var shouldSnapToPage: Boolean = false
    open var touchListener: TouchListener? = null

    /**
     * scrollX captured at ACTION_DOWN, reset to 0 after a snap the listener handled.
     */
    open var rawX: Int = 0
    /**
     * Latched once a pinch is seen mid-gesture and cleared at ACTION_UP, so a zoom is not taken
     * for a page swipe.
     */
    var scaleGestureEvent: Boolean = false

    final override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (e != null) {
            try {
                scaleDetector.onTouchEvent(e)

                if (!shouldBlockTouch() && shouldSnapToPage) {

                    if (!scaleGestureEvent) {
                        if (scaleDetector.isInProgress) {
                            scaleGestureEvent = true
                        }
                    }

                    val scrollX = scrollX

                    if (e.action == MotionEvent.ACTION_DOWN) {
                        rawX = scrollX
                    }

                    if (e.action == MotionEvent.ACTION_UP) {
                        var direction = 0
                        if (scaleGestureEvent) {
                            scaleGestureEvent = false
                        }
                        else {
                            // For example, down at scrollX 1080 and up at 1500 gives direction 1
                            // and delta 420; equal positions give direction 0.
                            if (scrollX > rawX) {
                                direction = 1
                            }
                            else if (scrollX < rawX) {
                                direction = -1
                            }
                        }
                        if (touchListener?.onSnap(direction, Math.abs(scrollX - rawX), e) == true) {
                            rawX = 0
                            return true
                        }
                    }
                }
            }
            catch (throwable: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    throwable))
            }
        }

        return super.onTouchEvent(e)
    }

    class CustomOnScaleGestureListener : ScaleGestureDetector.SimpleOnScaleGestureListener()

    interface TouchListener {

        /**
         * @param direction 0 for same page, 1 for forward page, -1 for previous page
         * @param delta     Absolute horizontal scroll distance since the touch began
         */
        fun onSnap(direction: Int, delta: Int, e: MotionEvent): Boolean
    }
}
