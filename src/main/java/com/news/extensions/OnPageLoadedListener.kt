package com.news.extensions

/**
 * Told by the WebView client when a page has finished loading.
 */
interface OnPageLoadedListener {
    /**
     * Called after the WebView client sees the page finish.
     */
    fun onPageLoaded()
}
