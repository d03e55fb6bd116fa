/*
 * Checks the details scroll view on its first measured layout, then unregisters itself.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.view.ViewTreeObserver

class ScrollbarLayoutListener(val fragment: FragmentHelperScreenBrightcovePlayer):
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        fragment.detailsScrollView?.run {
            //Work out if scrolling is required
            if (measuredHeight <= 0 || measuredWidth <= 0)
                return

            // Content that can't scroll either way loses its scrollbar; otherwise the scrollbar
            // stays visible without fading.
            if (!canScrollVertically(-1) && !canScrollVertically(1)) {
                setVerticalScrollBarEnabled(false)
            }
            else {
                scrollBarFadeDuration = 0
                isScrollbarFadingEnabled = false
            }

            fragment.detailsScrollView?.viewTreeObserver?.removeOnGlobalLayoutListener(this@ScrollbarLayoutListener)
        }
    }
}
