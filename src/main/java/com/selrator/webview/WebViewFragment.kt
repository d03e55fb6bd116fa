/*
 * onAttach takes the host context as the listener when it implements WebViewEventsListener;
 * otherwise every callback is skipped. onCreateView builds the web view in code, turns on
 * JavaScript and lets the host configure third-party cookies. onViewCreated then loads the URL
 * argument into that view. onDestroyView drops the reference, which stays null until the next
 * onCreateView.
 */
package com.selrator.webview

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * Shows the page at its "web_url_param" argument in a web view and tells the host (a
 * WebViewEventsListener) when loading starts and ends.
 */
open class WebViewFragment : Fragment() {

    /** What the host does while a page loads. */
    interface WebViewEventsListener {
        fun showProgressBar()

        fun hideProgressBar()

        fun allowThirdPartyCookies(webView: WebView)
    }

    var webView: WebView? = null
    private var listener: WebViewEventsListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast yields null for a host that does not implement the interface.
        listener = context as? WebViewEventsListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(requireContext())
        view.settings.javaScriptEnabled = true
        view.webViewClient = object : WebViewClient() {
            // The progress bar is shown at every page start and hidden at every page finish,
            // including later navigations inside the view.
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                listener?.showProgressBar()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                listener?.hideProgressBar()
            }
        }
        // Runs before onViewCreated calls loadUrl, so the host's cookie setting is in place for
        // the first page.
        listener?.allowThirdPartyCookies(view)
        webView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no "web_url_param" argument, or newInstance(null), nothing is loaded and the view
        // stays blank.
        val url = arguments?.getString("web_url_param")
        if (url != null) {
            webView?.loadUrl(url)
        }
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep the destroyed view; webView is null from here
        // until the next onCreateView.
        webView = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Returns a plain WebViewFragment, never a subclass, with the URL stored as its
         * "web_url_param" argument.
         */
        fun newInstance(url: String?): WebViewFragment {
            val fragment = WebViewFragment()
            fragment.arguments = Bundle().apply { putString("web_url_param", url) }
            return fragment
        }
    }
}
