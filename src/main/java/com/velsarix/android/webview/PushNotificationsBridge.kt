/*
 * Answers push notification queries and commands from web content. Each input is decoded into a
 * WebviewMessage, and the promise named by its id is resolved or rejected. Query types resolve
 * with a map holding a single "value" entry. Command types call into PushNotifications and resolve
 * with an empty map.
 */
package com.velsarix.android.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.velsarix.android.PushNotifications
import com.velsarix.android.util.JsonUtils

internal class PushNotificationsBridge(
    private val pushNotifications: PushNotifications,
    private val webView: WebView,
) : PromiseBridge() {

    override fun getWebView(): WebView = webView

    @JavascriptInterface
    @Suppress("Deprecation")
    fun postMessage(input: String) {
        val message = JsonUtils.json.decodeFromString(
            WebviewMessage.serializer(),
            input
        )
        val messageType = message.type
        val promiseId = message.promiseId
        return when (messageType) {
            "isEligibleToPrompt" -> {
                // isEligibleToPrompt reports the result of isDismissedState() as its value.
                resolvePromise(promiseId, mapOf("value" to pushNotifications.isDismissedState()))
            }
            "isPaused" -> {
                // isPaused reports the result of isDeniedState().
                resolvePromise(promiseId, mapOf("value" to pushNotifications.isDeniedState()))
            }
            "resume" -> {
                // resume is carried out through reset().
                pushNotifications.reset()
                resolvePromise(promiseId, mapOf())
            }
            "isSubscribed" -> {
                resolvePromise(promiseId, mapOf("value" to pushNotifications.isSubscribedState()))
            }
            "pause" -> {
                pushNotifications.pause()
                resolvePromise(promiseId, mapOf())
            }
            else -> {
                // Unknown types get a rejection and make no call into PushNotifications.
                rejectPromise(promiseId, "PushNotifications type not supported")
            }
        }
    }
}
