package com.velsarix.android.appmessages

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import app.ui.misc.WebViewLoader
import com.velsarix.android.models.PNAppMessage

/**
 * The view of one in-app message: a web view with the message's page, laid over the activity's
 * content until it is dismissed.
 */
class AppMessageController(val manager: AppMessageController2, val message: PNAppMessage, val activity: Activity) {
    val webView: WebView = WebView(activity)
    private val container: ViewGroup? = activity.findViewById(android.R.id.content)

    fun show() {
        val html = message.html
        if (html != null) {
            WebViewLoader(this, html, 1).run()
        } else {
            message.url?.let { WebViewLoader(this, it, 0).run() }
        }
        container?.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun dismiss() {
        container?.removeView(webView)
    }
}
