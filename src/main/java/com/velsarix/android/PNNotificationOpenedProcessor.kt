/*
 * Turns a tapped or dismissed notification intent back into an interaction, lets a client callback
 * claim it, then opens its URL and queues a tracked event. handleIntent reads the action and
 * message extras. It rebuilds the notification only when an SDK instance exists and the message
 * passes isVelsarixMessage, and it drops the intent otherwise. The interaction's action id then
 * picks one of three paths: the default open, the default dismiss, or a custom action whose click
 * behavior comes from the intent extras. sendTrackedEvent and openNotificationUrl carry out the
 * tracking and the opening for those paths.
 */
package com.velsarix.android

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.callbacks.PNNotificationLifecycleCallbacks
import com.velsarix.android.enums.PNNotificationActionType
import com.velsarix.android.enums.PNNotificationClickType
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.extensions.json
import com.velsarix.android.extensions.toJsonArray
import com.velsarix.android.extensions.toJsonObject
import com.velsarix.android.models.PNNotification
import com.velsarix.android.models.PNNotificationAction
import com.velsarix.android.models.PNNotificationInteraction
import com.velsarix.android.models.PNTrackedEvent
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

internal class PNNotificationOpenedProcessor {
    companion object {
        fun sendTrackedEvent(
            context: Context,
            action: PNTrackedEventAction,
            notificationData: Map<String, JsonElement?>,
            actionId: String?,
        ) {
            // Without a live SDK instance the method returns silently, and no event is built or
            // queued.
            val sdk = PushSDK.instance ?: return
            val notificationId = notificationData["notification_id"]

            PushLoggerHolder.logger.verbose("[PNNotificationOpenedProcessor] Sending ${action.name} event for notification $notificationId")

            val event = PNTrackedEvent.createEvent(context, action)
            // Each entry is converted on its own. The empty catch skips any entry that fails, so
            // one bad value drops only that key, not the whole event. For example, a JsonArray
            // matches the List branch and a JsonObject matches the Map branch.
            notificationData.forEach {
                try {
                    val value =
                        when (val raw = it.value) {
                            is List<*> -> raw.toJsonArray()

                            is Map<*, *> -> raw.toJsonObject()

                            null -> JsonNull

                            else ->
                                json.encodeToJsonElement(
                                    JsonElement.serializer(),
                                    raw,
                                )
                        }

                    event.data[it.key] = value
                } catch (_: Throwable) {
                }
            }

            // action_id is written after the copied data, so it replaces any "action_id" key that
            // came from the notification data.
            if (actionId != null) {
                event.data["action_id"] = JsonPrimitive(actionId)
            }

            sdk.subscriber.addEvent(event)
        }

        fun handleIntent(
            context: Context,
            intent: Intent,
        ) {
            // pn_action carries the action id. If it is missing, interaction stays null and the
            // method ends at the early return below.
            val actionId = intent.getStringExtra("pn_action")
            val interaction: PNNotificationInteraction?
            if (actionId == null) {
                PushLoggerHolder.logger.warn("[${PNNotificationInteraction.TAG}] Action field not found on intent: $intent")
                interaction = null
            } else {
                // The as? cast treats a parcel that is not a RemoteMessage the same as a missing
                // one.
                val message = intent.getParcelableExtra<Parcelable>("pn_message") as? RemoteMessage
                if (message == null) {
                    PushLoggerHolder.logger.warn("[${PNNotificationInteraction.TAG}] Message data not found on intent: $intent")
                    interaction = null
                } else {
                    interaction =
                        if (PNNotification.isVelsarixMessage(message)) {
                            val sdk = PushSDK.instance
                            if (sdk != null) {
                                val notification =
                                    if (PNNotification.isVelsarixMessage(message)) {
                                        PNNotification(context, message, sdk)
                                    } else {
                                        null
                                    }
                                if (notification != null) {
                                    // The intent action sets only the click type. Any action other
                                    // than the two default strings counts as CUSTOM_ACTION.
                                    val clickType =
                                        when (intent.action) {
                                            "pn_action_default" -> PNNotificationClickType.DEFAULT_ACTION
                                            "pn_action_dismiss" -> PNNotificationClickType.DISMISS_ACTION
                                            else -> PNNotificationClickType.CUSTOM_ACTION
                                        }
                                    // Reads the current process lifecycle state; the value is not used
                                    ProcessLifecycleOwner.get().lifecycle.currentState.name
                                    PNNotificationInteraction(context, intent, actionId, clickType, notification)
                                } else {
                                    PushLoggerHolder.logger.warn(
                                        "[${PNNotificationInteraction.TAG}] Unable to reconstruct original notification from intent: $intent",
                                    )
                                    null
                                }
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                }
            }

            // Every failure path above leaves interaction null and ends here after at most a log
            // warning, so nothing is opened or tracked.
            if (interaction == null) return

            val interactionIntent = interaction.intent
            val interactionActionId = interaction.actionId
            val notification = interaction.notification
            val notificationData = notification.data
            // Lifecycle callbacks are looked up only while an SDK instance exists.
            val callbacks: PNNotificationLifecycleCallbacks? =
                if (PushSDK.instance != null) PushSDK.lifecycleCallbacks else null

            var handledByClient = false
            try {
                // The client callback is skipped for the default dismiss and for a custom action
                // whose type is DISMISS. It also needs both a data URI on the intent and
                // registered callbacks.
                if (interactionActionId != "pn_action_dismiss") {
                    val action: PNNotificationAction? =
                        notification.getActions().firstOrNull { it.action.toString() == interactionActionId }
                    if (action?.type != PNNotificationActionType.DISMISS) {
                        val data = interactionIntent.data
                        if (data != null && callbacks != null) {
                            handledByClient = callbacks.onNotificationAction(interactionActionId, interaction)
                        }
                    }
                }
            } catch (e: Throwable) {
                // A callback that throws leaves handledByClient false, so the default URL opening
                // below still runs.
                PushLoggerHolder.logger.error("[PNNotificationOpenedProcessor] Exception encountered in client callback: $e")
            }

            if (handledByClient) {
                PushLoggerHolder.logger.verbose("[PNNotificationOpenedProcessor] Notification intent handled by the client.")
            }

            // This branches on the interaction's action id, not on the intent action that set
            // clickType.
            when (interactionActionId) {
                "pn_action_default" -> {
                    PushLoggerHolder.logger.verbose("[PNNotificationOpenedProcessor] Processing default OPEN_URL interaction")
                    // When the client callback returns true, the client is responsible for opening
                    // the URL, but the click event is still tracked.
                    if (!handledByClient) {
                        openNotificationUrl(interaction)
                    }
                    sendTrackedEvent(context, PNTrackedEventAction.NOTIFICATION_CLICK, notificationData, null)
                }

                "pn_action_dismiss" -> {
                    PushLoggerHolder.logger.verbose("[PNNotificationOpenedProcessor] Processing default DISMISS interaction")
                    // The default dismiss only records a close event; it neither opens nor cancels
                    // anything here.
                    sendTrackedEvent(context, PNTrackedEventAction.NOTIFICATION_CLOSE, notificationData, null)
                }

                else -> {
                    val extras = interactionIntent.extras
                    // A custom action with no extras returns without tracking any event.
                    if (extras == null) {
                        PushLoggerHolder.logger.warn("[PNNotificationOpenedProcessor] Encountered intent without extras. $interactionIntent")
                        return
                    }

                    PushLoggerHolder.logger.verbose("[PNNotificationOpenedProcessor] Processing custom ${interaction.clickType.name} interaction")

                    // On API 33 and above the typed getSerializable is used. Older versions use
                    // the deprecated call with an as? cast, so a value of the wrong type becomes
                    // null.
                    val clickBehavior: PNNotificationActionType? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            extras.getSerializable("pn_click_behavior", PNNotificationActionType::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            extras.getSerializable("pn_click_behavior") as? PNNotificationActionType
                        }

                    // A missing click behavior returns before the notification is cancelled or any
                    // event is tracked.
                    if (clickBehavior == null) {
                        PushLoggerHolder.logger.warn(
                            "[PNNotificationOpenedProcessor] (${notification.notificationId}) Missing action ID in custom action intent",
                        )
                        return
                    }

                    val notificationManager =
                        interaction.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Both custom paths cancel the notification, using its collapse key as the
                    // notification id. The default paths do not cancel it in this method.
                    notificationManager.cancel(notification.getCollapseKey())

                    // This when is used as an expression, so it must cover every
                    // PNNotificationActionType value; adding an enum value requires a new branch
                    // here.
                    val trackedAction =
                        when (clickBehavior) {
                            PNNotificationActionType.DISMISS -> PNTrackedEventAction.NOTIFICATION_CLOSE

                            PNNotificationActionType.OPEN_URL -> {
                                if (!handledByClient) {
                                    openNotificationUrl(interaction)
                                }
                                PNTrackedEventAction.NOTIFICATION_CLICK
                            }
                        }

                    // Custom actions pass their action id, so the queued event also carries
                    // action_id.
                    sendTrackedEvent(context, trackedAction, notificationData, interactionActionId)
                }
            }
        }

        /**
         * Opens the interaction intent's data URI in whatever activity handles ACTION_VIEW for it.
         */
        fun openNotificationUrl(interaction: PNNotificationInteraction) {
            PushLoggerHolder.logger.verbose("[PNNotificationOpenedProcessor] Activating intent for: ${interaction.intent}")

            val context = interaction.context
            val intent =
                Intent(Intent.ACTION_VIEW, interaction.intent.data).apply {
                    // NEW_TASK is required when the context is not an activity. SINGLE_TOP with
                    // CLEAR_TOP reuses a matching activity already in the task instead of stacking
                    // a new one.
                    flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                }

            try {
                // A null from resolveActivity means no activity can handle the URI, and the method
                // falls through to the warning.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                    return
                }
            } catch (ex: Exception) {
                PushLoggerHolder.logger.error(ex.stackTraceToString())
            }

            // This is reached when no activity resolves or when starting the activity throws.
            PushLoggerHolder.logger.warn("ActivityNotFound - Notification action ${interaction.notification.notificationId} not found")
        }
    }
}
