/*
 * Passes cart commands from web content to the EComm object and answers each one through
 * PromiseBridge, using the message's promise id. Input is decoded into a WebviewMessage, and its
 * type string picks the handler. Item lists come from the data object's "items" field as
 * PNECommItem lists. Unknown types are rejected.
 */
package com.velsarix.android.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.velsarix.android.EComm
import com.velsarix.android.models.PNECommItem
import com.velsarix.android.util.JsonUtils
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull

internal class CartMessageBridge(
    private val ecomm: EComm,
    private val webView: WebView,
) : PromiseBridge() {

    /**
     * Gives PromiseBridge this bridge's WebView.
     */
    override fun getWebView(): WebView = webView

    @JavascriptInterface
    @Suppress("Deprecation")
    fun postMessage(input: String) {
        val message = JsonUtils.json.decodeFromString(
            WebviewMessage.serializer(),
            input
        )
        val messageType = message.type
        val data = message.data
        val promiseId = message.promiseId
        return when (messageType) {
            "addToCart" -> {
                // A missing data object and a missing items key both lead to the rejection below.
                val items = data?.get("items")

                if (items != null) {
                    val ecommItems = Json.decodeFromJsonElement(
                        ListSerializer(PNECommItem.serializer()),
                        items
                    )
                    ecomm.onSegmentsUpdated(ecommItems)
                    // The promise resolves with an empty map only after ecomm has taken the items.
                    resolvePromise(promiseId, mapOf())
                } else {
                    rejectPromise(promiseId, "Invalid data object")
                }
            }
            "updateCart" -> {
                val items = data?.get("items")

                if (items != null) {
                    val ecommItems = Json.decodeFromJsonElement(
                        ListSerializer(PNECommItem.serializer()),
                        items
                    )
                    // updateCart differs from addToCart only in calling onTagsUpdated instead of
                    // onSegmentsUpdated.
                    ecomm.onTagsUpdated(ecommItems)
                    resolvePromise(promiseId, mapOf())
                } else {
                    rejectPromise(promiseId, "Invalid data object")
                }
            }
            "trackPurchase" -> {
                // All three fields are optional. A missing key gives null, and for purchaseId and
                // priceValue an explicit JSON null also gives null.
                val cartProducts = if (data != null && data["items"] != null) {
                    Json.decodeFromJsonElement(
                        ListSerializer(PNECommItem.serializer()),
                        data["items"]!!
                    )
                } else null
                val purchaseId = if (data != null && data["purchaseId"] != null && data["purchaseId"] !is JsonNull) {
                    Json.decodeFromJsonElement(
                        String.serializer(),
                        data["purchaseId"]!!
                    )
                } else null
                val priceValue = if (data != null && data["priceValue"] != null && data["priceValue"] !is JsonNull) {
                    Json.decodeFromJsonElement(
                        String.serializer(),
                        data["priceValue"]!!
                    )
                } else null

                // The first matching branch wins. Items with priceValue go to onSyncEvents, where
                // purchaseId may be null. Items with only purchaseId go to onMessageReceived.
                // Items alone go to onEventsCleared. With no items, onConnect runs even if the
                // other fields are set.
                if (cartProducts != null && priceValue != null) {
                    ecomm.onSyncEvents(cartProducts, purchaseId, priceValue)
                } else if (cartProducts != null && purchaseId != null) {
                    ecomm.onMessageReceived(purchaseId, cartProducts)
                } else if (cartProducts != null) {
                    ecomm.onEventsCleared(cartProducts)
                } else {
                    ecomm.onConnect()
                }
                // The promise resolves with an empty map whichever branch ran.
                resolvePromise(promiseId, mapOf())
            }
            "clearCart" -> {
                // Any data sent with clearCart is ignored.
                ecomm.onDisconnect()
                resolvePromise(promiseId, mapOf())
            }
            else -> {
                // Unrecognised types leave ecomm untouched and send the page a rejection.
                rejectPromise(promiseId, "Message type not supported")
            }
        }
    }
}
