/*
 * A fragment that titles its toolbar and loads a page from its arguments, with overridable hooks
 * around the WebView. onViewCreated reads the arguments, sets the title, lets the hook configure
 * the WebView, installs a client that forwards url overrides, page-finished and HTTP auth requests
 * to the hooks, then stores any cookies for the url and loads it. newInstance builds the arguments
 * that the default getters read.
 */
package com.lorsavan.ui.fragments

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.lorsavan.R
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.extract
import com.lorsavan.extensions.findView
import com.lorsavan.ui.Arguments

/**
 * A web page under a toolbar. The title and url come from the arguments ("title", "url");
 * subclasses may add cookies, HTTP credentials, a user agent, or catch urls before they load.
 */
open class WebFragmentToolbar : BaseFragment(R.layout.web_fragment_toolbar) {

    protected open fun getTitle(arguments: Arguments): String? = arguments.extractString("title")

    protected open fun getUrl(arguments: Arguments): String? = arguments.extractString("url")

    protected open fun getCookies(url: String): List<String>? = null

    protected open fun getUsername(): String? = null

    protected open fun getPassword(): String? = null

    protected open fun onWebViewCreated(webView: WebView) {
        // Overrides that do not call super lose JavaScript and DOM storage.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
    }

    protected open fun onPageLoaded(web: WebView, url: String) = Unit

    /**
     * True when the url was handled and must not load in the web view.
     */
    protected open fun overrideUrlLoading(url: String): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = extract()
        findView<Toolbar>(R.id.toolbar)?.title = getTitle(arguments)

        // Without a WebView in the layout nothing further runs, including cookies and loading.
        val web = findView<WebView>(R.id.web) ?: return
        onWebViewCreated(web)
        web.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
                overrideUrlLoading(request.url.toString())

            override fun onPageFinished(view: WebView, url: String) = onPageLoaded(view, url)

            override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
                val username = getUsername()
                val password = getPassword()
                // Credentials go out only when both hooks return non-null; otherwise the default
                // handling applies, which cancels the request.
                if (username != null && password != null) handler.proceed(username, password)
                else super.onReceivedHttpAuthRequest(view, handler, host, realm)
            }
        }

        // With no url the page stays blank, though the client and settings are already in place.
        val url = getUrl(arguments) ?: return
        // Cookies are stored under the page url ahead of loadUrl.
        getCookies(url)?.let { cookies ->
            val manager = CookieManager.getInstance()
            cookies.forEach { manager.setCookie(url, it) }
        }
        web.loadUrl(url)
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String?, url: String?): Fragment =
            WebFragmentToolbar().attach(Arguments().attach("title", title).attach("url", url))
    }
}
