/*
 * Receives messages posted by page JavaScript, decodes each into a WebviewMessage and branches on
 * its type to read or update a UserProfile. Every branch ends by settling the promise named by
 * promiseId through the inherited resolvePromise or rejectPromise. Reads resolve with a single
 * value field, and writes resolve with an empty object. Unknown types are rejected, and branches
 * that need data reject it when it is absent or lacks required keys.
 */
package com.velsarix.android.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.velsarix.android.UserProfile
import com.velsarix.android.util.JsonUtils
import kotlinx.serialization.json.JsonPrimitive
import java.util.ArrayList
import java.util.HashMap

internal class UserProfileBridge(
    private val userProfile: UserProfile,
    private val webView: WebView,
) : PromiseBridge() {
    override fun getWebView(): WebView = webView

    /**
     * Page script can call this through the JavascriptInterface annotation, and Android runs it
     * off the main thread. The input must be the JSON text of a WebviewMessage.
     */
    @JavascriptInterface
    fun postMessage(input: String) {
        // Malformed JSON, or a missing type or promiseId, throws here, so no promise is settled
        // for that message.
        val message = JsonUtils.json.decodeFromString(WebviewMessage.serializer(), input)
        when (message.type) {
            // User profile related
            "getExternalId" -> {
                val externalId = userProfile.getAnonymousId()
                resolvePromise(message.promiseId, mapOf("value" to externalId))
            }

            "getAnonymousId" -> {
                val anonymousId = userProfile.getSubscriptionToken()
                resolvePromise(message.promiseId, mapOf("value" to anonymousId))
            }

            "getSubscriberStatus" -> {
                val status = userProfile.getSubscriberStatus()
                // The status enum's name is lowercased, and a null status resolves with JSON null.
                resolvePromise(message.promiseId, mapOf("value" to status?.name?.lowercase()))
            }

            "getToken" -> {
                val externalId = userProfile.getExternalId()
                resolvePromise(message.promiseId, mapOf("value" to externalId))
            }

            "set" -> {
                message.data?.let {
                    // The copy keeps the values as JsonElement, not plain text.
                    userProfile.setAttributes(HashMap(it))
                    resolvePromise(message.promiseId, emptyMap())
                } ?: rejectPromise(message.promiseId, "Invalid data object")
            }

            "requestUserDeletion" -> {
                resolvePromise(message.promiseId, emptyMap())
            }

            "isDeleted" -> {
                val subscribed = userProfile.getSubscribed()
                resolvePromise(message.promiseId, mapOf("value" to subscribed))
            }

            "remove" -> {
                message.data?.let {
                    val key = it["key"]
                    // Values must be a JSON array, which kotlinx exposes as a List. Any other
                    // shape gives null and a rejection.
                    val valuesList = it["values"] as? List<*>
                    // A JSON null key is JsonNull, not Kotlin null, so it passes this check and
                    // becomes the text null.
                    if (key != null && valuesList != null) {
                        userProfile.setTags(
                            (key as? JsonPrimitive)?.content ?: key.toString(),
                            valuesList.map { v -> (v as? JsonPrimitive)?.content ?: v.toString() },
                        )
                        resolvePromise(message.promiseId, emptyMap())
                    } else {
                        rejectPromise(message.promiseId, "Invalid data object")
                    }
                } ?: rejectPromise(message.promiseId, "Invalid data object")
            }

            "append" -> {
                message.data?.let {
                    val key = it["key"]
                    val valuesList = it["values"] as? List<*>
                    // Validated and converted exactly as in the remove branch.
                    if (key != null && valuesList != null) {
                        userProfile.setListTags(
                            (key as? JsonPrimitive)?.content ?: key.toString(),
                            valuesList.map { v -> (v as? JsonPrimitive)?.content ?: v.toString() },
                        )
                        resolvePromise(message.promiseId, emptyMap())
                    } else {
                        rejectPromise(message.promiseId, "Invalid data object")
                    }
                } ?: rejectPromise(message.promiseId, "Invalid data object")
            }

            "trackActivity" -> {
                message.data?.let {
                    val name = it["name"]

                    if (name != null) {
                        // Each tag item is turned into its text, so non-string items are accepted.
                        val tagsRaw = (it["tags"] as? List<*>)?.let { rawList ->
                            ArrayList(rawList.map { item -> (item as? JsonPrimitive)?.content ?: item.toString() })
                        }
                        val nameText = (name as? JsonPrimitive)?.content ?: name.toString()
                        // Whether tags is an array decides the call. {"name":"x","tags":["a"]}
                        // goes to addToList, while a missing or non-array tags sends only the name
                        // text to setExternalId.
                        if (tagsRaw != null) {
                            userProfile.addToList(nameText, tagsRaw)
                        } else {
                            userProfile.setExternalId(nameText)
                        }
                        resolvePromise(message.promiseId, emptyMap())
                    } else {
                        rejectPromise(message.promiseId, "Invalid data object")
                    }
                } ?: rejectPromise(message.promiseId, "Invalid data object")
            }

            else -> {
                // Rejecting settles the promise for an unknown type instead of leaving it pending.
                rejectPromise(message.promiseId, "UserProfile type not supported")
            }
        }
    }
}
