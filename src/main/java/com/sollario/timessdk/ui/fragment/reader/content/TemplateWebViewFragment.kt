package com.sollario.timessdk.ui.fragment.reader.content

import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.observablewebview.PSObservableWebView
import com.sollario.reader_sdk.fragment.page.popup.PopupWebViewFragment

/**
 * Web view of a template page. Its progress view shows until the page has loaded; `infinity://` links
 * other than the share, print and speech ones go to [clickListener]; a page laid out in columns
 * scrolls a page width at a time.
 */
open class TemplateWebViewFragment : PopupWebViewFragment() {

    /** Told of a link the page's script follows: its action and the number after it, if any. */
    interface ClickListener {
        fun onClick(action: String?, id: Int?)
    }

    var clickListener: ClickListener? = null

    var progressView: View? = null

    /** Width of the laid-out web view: one column page. */
    @JvmField
    var viewWidth = 0

    @JvmField
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    var dotIndex = 0
    var pendingScroll = false

    override fun getWebView(): PSObservableWebView? = mWebView

    override fun setupViews(contentView: View?) {
        super.setupViews(contentView)
        try {
            progressView = contentView?.findViewById(R.id.progressBar)
            contentView?.let {
                layoutListener = WebViewLayoutListener(this, it)
                // The listener stays in layoutListener so it can be found again on the same view
                // tree observer.
                it.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
            webView?.setOnRecalculatedScrollCallback(WebViewScrollListener(this))
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    override fun pageFinished(view: WebView?, url: String?) {
        super.pageFinished(view, url)
        view?.post(TemplateWebViewTask(this, 1))
    }

    override fun overrideUrl(view: WebView?, uri: Uri?): Boolean {
        val action = uri?.host
        if ("infinity".equals(uri?.scheme, true) && listOf("share", "print", "texttospeech").none { it.equals(action, true) }) {
            // A last path segment that is missing or not a number gives a null id.
            clickListener?.onClick(action, uri?.lastPathSegment?.toIntOrNull())
            // Returning true keeps the web view from loading the link itself.
            return true
        }
        return super.overrideUrl(view, uri)
    }

    override fun showHideWebView(show: Boolean) {
        super.showHideWebView(show)
    }

    fun showContent() {
        progressView?.visibility = View.GONE
        showHideWebView(show = true)
    }

    fun hideContent() {
        progressView?.visibility = View.VISIBLE
        showHideWebView(show = false)
    }

    fun reloadContent() {
        hideContent()
        loadUrl()
    }

    /** The web view worked out its horizontal scroll: [scroll] is the column page shown. */
    fun onCalculatedScroll(scroll: Int) {
        // While pendingScroll is set, the requested column page is kept and not overwritten by the
        // calculated one.
        if (!pendingScroll) dotIndex = scroll
        webView?.post(TemplateWebViewTask(this, 10))
    }

    /** Scrolls to column page [dotIndex]. */
    fun scrollToPage() {
        webView?.apply {
            setShouldBlockTouch(true)
            // Before layout viewWidth is 0, so the web view's own width is used. For example,
            // dotIndex 2 at width 1080 scrolls to x = 2160.
            scrollTo(dotIndex * (if (viewWidth > 0) viewWidth else width), 0)
            post(TemplateWebViewTask(this@TemplateWebViewFragment, 4))
        }
    }

    companion object {
        const val TAG = "TemplateWebViewFragment"
    }
}
