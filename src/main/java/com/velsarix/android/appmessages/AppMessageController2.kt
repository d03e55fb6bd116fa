package com.velsarix.android.appmessages

import android.app.Activity
import com.velsarix.android.ActivityLifecycleTracker
import com.velsarix.android.PeriodicTimer
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.PushSDK
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.extensions.JsonHolder
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.RequestBuilder2
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.ResponseWrapper
import kotlinx.serialization.builtins.ListSerializer

/**
 * Manages in-app messages: loads the app's messages from the message service, keeps the ones not
 * shown yet and shows the next one over the activity in front.
 */
class AppMessageController2(val sdk: PushSDK, private val loaded: ((AppMessageController2, Throwable?) -> Unit)?) {
    var pendingMessage: PNAppMessage? = null
    var pendingMessages: List<PNAppMessage> = emptyList()
    var promptsLoaded: Boolean = false
    var displayedMessage: PNAppMessage? = null
    var view: AppMessageController? = null
    private val shownIds = mutableSetOf<Long>()

    /** Retries a display a minute later when nothing could be shown. */
    val displayTimer = PeriodicTimer({ _ -> selectEligibleMessage(pendingMessages)?.let { displayMessage(it) } }, 60L, false, false)

    init {
        loadPromptMessages { manager, error -> loaded?.invoke(manager, error) }
    }

    fun loadPromptMessages(callback: (AppMessageController2, Throwable?) -> Unit) {
        val appKey = sdk.builder.appKey
        val request = HttpRequest(RequestBuilder2().apply {
            setMethod(HttpMethod.GET, null)
            url = "https://cdn.notify-config.example/app-messages/$appKey/native/android"
        })
        sdk.httpClient.send(request, { body, _, _ ->
            try {
                val response = JsonHolder.json.decodeFromString(ResponseWrapper.serializer(ListSerializer(PNAppMessage.serializer())), body)
                pendingMessages = response.data ?: emptyList()
                promptsLoaded = true
                callback(this, null)
                selectEligibleMessage(pendingMessages)?.let { displayMessage(it) }
            } catch (e: Exception) {
                PushLoggerHolder.logger.critical("[n] PNAppMessage data could not be loaded. $e")
                promptsLoaded = false
                callback(this, e)
            }
        }, { error ->
            promptsLoaded = false
            callback(this, error)
        })
    }

    /** The first loaded message not shown yet in this process. */
    fun selectEligibleMessage(messages: List<PNAppMessage>): PNAppMessage? =
        messages.firstOrNull { it.id !in shownIds }

    fun displayMessage(message: PNAppMessage) {
        val activity = ActivityLifecycleTracker.instance?.currentActivity
        if (activity == null) {
            // Kept until an activity comes to the front.
            pendingMessage = message
            return
        }
        show(message, false)
    }

    /**
     * Shows the message over the activity in front; with none, it waits as the pending message.
     */
    fun show(message: PNAppMessage, fromStore: Boolean) {
        val activity = ActivityLifecycleTracker.instance?.currentActivity
        if (activity == null || displayedMessage != null) {
            pendingMessage = message
            return
        }
        PushLoggerHolder.logger.debug("Showing app message ${message.name}" + if (fromStore) " (stored)" else "")
        shownIds.add(message.id)
        displayedMessage = message
        view = AppMessageController(this, message, activity).also { it.show() }
        sdk.subscriber.trackEvent(PNTrackedEventAction.IAM_IMPRESSION, hashMapOf("iam_id" to message.id))
    }

    /** Removes the shown message; [animated] is accepted for callers that animate, the view goes at once. */
    fun dismiss(animated: Boolean) {
        view?.dismiss()
        view = null
        displayedMessage = null
    }

    internal fun onActivityResumed(activity: Activity) {
        val pending = pendingMessage ?: return
        pendingMessage = null
        show(pending, true)
    }
}
