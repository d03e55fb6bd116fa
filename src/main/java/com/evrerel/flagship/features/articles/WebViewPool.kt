package com.evrerel.flagship.features.articles

import android.content.Context
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrerel.flagship.features.articles.models.EmbedModel

/**
 * Holds one WebView per embed item, made in a single pass the first time the pool is used.
 */
class WebViewPool(private val context: Context) {
    @JvmField val webViews = ArrayList<WebView?>()

    fun getWebView(position: Int, items: List<*>): WebView? {
        // Built only once, from the first items list; later lists with different content still get
        // the first list's views.
        if (webViews.isEmpty()) {
            for (item in items) {
                if (item !is EmbedModel) {
                    // Non-embed items get null so pool indexes match item positions.
                    webViews.add(null)
                    continue
                }
                val webView = WebView(context)
                // The view fills the parent and is pinned on all four sides to the parent.
                val p = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                p.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                p.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                p.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                p.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                webView.layoutParams = p
                webView.tag = item.embedUrl
                webViews.add(webView)
            }
        }
        // Throws if position is beyond the list first used to build the pool.
        return webViews[position]
    }

    /** Takes a pooled web view back from its row, so the next bind can put it in again. */
    fun recycle(webView: WebView) {
        (webView.parent as? android.view.ViewGroup)?.removeView(webView)
    }
}
