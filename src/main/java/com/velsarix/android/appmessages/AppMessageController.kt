package com.velsarix.android.appmessages

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import app.ui.misc.ClickHandler
import app.ui.misc.WebViewLoader
import com.velsarix.android.ActivityLifecycleTracker
import com.velsarix.android.AppMessageLayout
import com.velsarix.android.PNHelpers
import com.velsarix.android.enums.PNAppMessagePosition
import com.velsarix.android.extensions.toJsonObject
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.HttpRequestBuilder
import com.velsarix.android.models.PNAnimationConfig
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.webview.AppMessageBridge
import kotlinx.serialization.json.JsonPrimitive

/**
 * The view of one in-app message: a web view with the message's page in a card, held by the
 * pop-up layer ([AppMessageLayout]) laid over the activity's content until it is dismissed.
 */
class AppMessageController(val manager: AppMessageManager, val message: PNAppMessage, val activity: Activity) {
    val context: Context get() = activity
    val webView: WebView = WebView(activity)
    val cardView: CardView = CardView(activity)
    /** The pop-up layer; the card can be swiped away when the message's behaviour allows it. */
    val view: AppMessageLayout = AppMessageLayout(activity, message.behavior?.dismissOnSwipe == true)
    val animator = AppMessageAnimator(message.behavior?.displayAnimations, activity)
    val animationEnabled: Boolean get() = message.behavior?.displayAnimations?.enter is PNAnimationConfig.Enabled
    var dismissed = false
    /** Set once the page reported it has loaded. */
    var ready = false
    /** Set once the pop-up layer is on the activity's content. */
    var attached = false
    /** The shown message with its manager, closed when the app leaves the activity ([AppMessageLifecycleListener]). */
    var pendingAppMessage: PendingAppMessage? = null
    /** A failed page load is tried once more. */
    var retried = false
    var width: Int = ViewGroup.LayoutParams.MATCH_PARENT
    var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    internal val callbacks: AppMessageWebCallbacks? = AppMessageWebCallbacks(this, manager, message)
    private val container: ViewGroup? = activity.findViewById(android.R.id.content)

    fun show() {
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(AppMessageBridge(this), "appMessageBridge")
        webView.viewTreeObserver.addOnGlobalLayoutListener(AppMessageLayoutListener(this))
        cardView.addView(webView, ViewGroup.LayoutParams(width, height))
        val position = message.getPosition(activity)
        val cardParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            if (position == PNAppMessagePosition.FULLSCREEN) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)
        cardParams.addRule(when (position) {
            PNAppMessagePosition.TOP -> RelativeLayout.ALIGN_PARENT_TOP
            PNAppMessagePosition.BOTTOM -> RelativeLayout.ALIGN_PARENT_BOTTOM
            else -> RelativeLayout.CENTER_IN_PARENT
        })
        view.addView(cardView, cardParams)
        view.draggableChild = cardView
        view.setCallbacks(AppMessageHolder(this))
        if (message.behavior?.dismissOnTapOutside == true) view.setOnClickListener(ClickHandler(this, 1))
        container?.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        attached = container != null
        pendingAppMessage = PendingAppMessage(manager, message)
        ActivityLifecycleTracker.listeners[LISTENER_KEY] = AppMessageLifecycleListener(this)
        loadContent()
    }

    /** Loads the message's page: its HTML as given, or the page its URL serves. */
    fun loadContent() {
        val html = message.html
        val url = message.url
        if (html != null) {
            WebViewLoader(this, html, 1).run()
        } else if (url != null) {
            val request = HttpRequest(HttpRequestBuilder().apply {
                setMethod(HttpMethod.GET, null)
                this.url = url
            })
            manager.sdk.httpClient.send(request, WebViewResultCallback(this), AppMessageLoadErrorHandler(this, message.id.toString()))
        }
    }

    /** The page fetched for the message's URL. */
    fun onWebViewResult(page: String) {
        PNHelpers.runOnMainThread(WebViewLoader(this, page, 1))
    }

    fun onPageLoadCompleted() {
        ready = true
    }

    /** Calls a function of the message page with its argument as JSON; the callback gets the result. */
    fun callJavascript(function: String, argument: Any?, callback: ((String) -> Unit)?) {
        val json = when (argument) {
            null -> ""
            is Map<*, *> -> argument.toJsonObject().toString()
            else -> JsonPrimitive(argument.toString()).toString()
        }
        webView.evaluateJavascript("$function($json)") { result -> callback?.invoke(result) }
    }

    /** Sizes the message's web view, on the main thread. */
    fun setDimensions(width: Int, height: Int) {
        this.width = width
        this.height = height
        PNHelpers.runOnMainThread {
            val params = webView.layoutParams
            params.width = width
            params.height = height
            webView.layoutParams = params
        }
    }

    fun dismiss() {
        dismissed = true
        pendingAppMessage = null
        container?.removeView(view)
        attached = false
        // Closed by the reader it goes for good; closed because its activity went, its listener shows it over the next one.
        if (ActivityLifecycleTracker.instance?.currentActivity === activity) ActivityLifecycleTracker.listeners.remove(LISTENER_KEY)
    }

    companion object {
        const val LISTENER_KEY = "appMessage"

        /** A loaded message that is on no activity is shown again over the one now in front. */
        @JvmStatic
        fun onActivityAvailable(controller: AppMessageController, activity: Activity) {
            controller.manager.dismiss(false)
            controller.manager.show(controller.message, true)
        }
    }
}
