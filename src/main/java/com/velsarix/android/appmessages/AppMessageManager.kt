package com.velsarix.android.appmessages

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.velsarix.android.ActivityLifecycleTracker
import com.velsarix.android.EventTracker
import com.velsarix.android.PNHelpers
import com.velsarix.android.PeriodicTimer
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.PushSDK
import com.velsarix.android.activities.PNPermissionActivity
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.HttpRequestBuilder
import com.velsarix.android.models.FrequencyCapWithOccurrenceLimit
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNAppMessageInteractionType
import com.velsarix.android.session.getViewCountMap
import com.velsarix.android.session.recordLastSeen

/**
 * Manages in-app messages: loads the app's messages from the message service, keeps the ones not
 * shown yet and shows the next one over the activity in front.
 */
class AppMessageManager(val sdk: PushSDK, private val loaded: ((AppMessageManager, Throwable?) -> Unit)?) {
    /**
     * Holds one waiting message only; a later show that cannot display replaces it, so the newest
     * one waits.
     */
    var pendingMessage: PNAppMessage? = null
    /** The loaded messages that show at session start. */
    val pendingMessages = ArrayList<PNAppMessage>()
    /** Every message loaded for the app. */
    var messages: List<PNAppMessage> = emptyList()
    val lock = Any()
    val context: Context get() = sdk.context
    val eventTracker: EventTracker get() = sdk.subscriber
    var promptsLoaded: Boolean = false
    var displayedMessage: PNAppMessage? = null
    var view: AppMessageController? = null
    /**
     * Ids shown while this manager lives; selectEligibleMessage skips them even when their view
     * count is under the cap.
     */
    private val shownIds = mutableSetOf<Long>()

    /** Retries a display a minute later when nothing could be shown. */
    val displayTimer = PeriodicTimer(AppMessageQueueCallback(this), 60L, false, false)

    /**
     * Loading starts as soon as the manager is built; loaded may be null, and then the result goes
     * nowhere.
     */
    init {
        loadPromptMessages { manager, error -> loaded?.invoke(manager, error) }
    }

    fun loadPromptMessages(callback: (AppMessageManager, Throwable?) -> Unit) {
        val appKey = sdk.builder.appKey
        val request = HttpRequest(HttpRequestBuilder().apply {
            setMethod(HttpMethod.GET, null)
            url = "https://cdn.notify-config.example/app-messages/$appKey/native/android"
        })
        sdk.httpClient.send(request, AppMessageLoadCallback(this, callback), LoadFailureHandler(this, callback))
    }

    /**
     * The first message not shown yet in this process and not at its frequency cap: viewed fewer
     * times than the cap's occurrences within its interval.
     */
    fun selectEligibleMessage(messages: List<PNAppMessage>): PNAppMessage? {
        val cap = sdk.settings.appConfig?.getFrequencyCapWithOccurrenceLimit() ?: FrequencyCapWithOccurrenceLimit()
        // Views after this moment count against the cap; with intervalSeconds 3600, that is the
        // last 3,600,000 ms.
        val since = System.currentTimeMillis() - (cap.intervalSeconds * 1000).toLong()
        return messages.firstOrNull { message ->
            val views = sdk.sessionManager.storeFor(message.sessionScope).getViewCountMap()[message.id.toInt()]
            message.id !in shownIds && !message.limitReached && (views?.count { it > since } ?: 0) < cap.occurrences
        }
    }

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
        // While a message is on screen, a new one waits as the pending message and replaces any
        // earlier one.
        if (activity == null || displayedMessage != null) {
            pendingMessage = message
            return
        }
        PushLoggerHolder.logger.debug("Showing app message ${message.name}" + if (fromStore) " (stored)" else "")
        // Marked shown and counted before the view is built, so the next selectEligibleMessage
        // already skips it.
        shownIds.add(message.id)
        sdk.sessionManager.storeFor(message.sessionScope).recordLastSeen(message.id.toInt())
        displayedMessage = message
        view = AppMessageController(this, message, activity).also { it.show() }
        sdk.subscriber.trackEvent(PNTrackedEventAction.IAM_IMPRESSION, hashMapOf("iam_id" to message.id))
    }

    /** Removes the shown message; [animated] is accepted for callers that animate, the view goes at once. */
    fun dismiss(animated: Boolean) {
        // Fields are cleared at once, before the main-thread dismissal runs, so show can place the
        // next message straight away.
        val shown = view
        view = null
        displayedMessage = null
        if (shown != null) PNHelpers.runOnMainThread { shown.dismiss() }
    }

    /** What a tapped action of a message asks for: its landing page, or the notification permission. */
    fun handleInteraction(interaction: PNAppMessageInteraction) {
        when (interaction.type) {
            // sdk.context may not be an activity, and starting an activity from a non-activity
            // context needs FLAG_ACTIVITY_NEW_TASK.
            PNAppMessageInteractionType.OPEN_URL -> interaction.landingURL?.let { url ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            // A null permission manager gives null, which is not true, so the permission screen
            // opens then too.
            PNAppMessageInteractionType.PROMPT_NOTIFICATIONS -> if (sdk.permissionManager?.hasPermission() != true) {
                context.startActivity(Intent(context, PNPermissionActivity::class.java)
                    .putExtra("PERMISSION_TYPE", Manifest.permission.POST_NOTIFICATIONS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            else -> Unit
        }
    }

    internal fun onActivityResumed(activity: Activity) {
        // Cleared before show, so show can set it again if it still cannot display.
        val pending = pendingMessage ?: return
        pendingMessage = null
        show(pending, true)
    }
}
