/*
 * Shows a section as a WebView inside a SwipeRefreshLayout that loads the page named by the
 * arguments. A pull reloads the page, and the spinner stops when the WebViewClient reports the
 * page finished. The section id and path both come from the same arguments, so they fall back to
 * the URL.
 */
package com.selrator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evrerel.flagship.features.sections.BaseSectionFragment
import com.evrerel.flagship.features.sections.model.Tracking

/**
 * A section the config marks as a web page: the page at ARG_URL in a web view that pulls to
 * refresh.
 */
class WebSectionFragment : BaseSectionFragment() {

    lateinit var pullToRefreshView: SwipeRefreshLayout
    private lateinit var webView: WebView

    /**
     * Falls back to an empty string when there are no arguments or no ARG_URL entry; that value is
     * then loaded and used for the path.
     */
    private val url: String get() = arguments?.getString("ARG_URL") ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = WebView(requireContext())
        // The callback reads pullToRefreshView lazily. The field is assigned at the next steps,
        // before loadUrl starts any page, so it is set by the time a page finishes.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                pullToRefreshView.isRefreshing = false
            }
        }
        pullToRefreshView = SwipeRefreshLayout(requireContext())
        pullToRefreshView.addView(webView)
        // The spinner stays on from the pull until onPageFinished clears it.
        pullToRefreshView.setOnRefreshListener { webView.reload() }
        webView.loadUrl(url)
        return pullToRefreshView
    }

    /**
     * Uses ARG_NAME when given, else the URL.
     */
    override fun getSectionId(): String = arguments?.getString("ARG_NAME") ?: url

    override fun getSectionPath(): String = url

    override fun getTracking(): Tracking? = null

    override fun onSectionSelected() {
    }
}
