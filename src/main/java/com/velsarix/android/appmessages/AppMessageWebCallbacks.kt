/*
 * Handles JavaScript interface callbacks for one app message and turns them into native view
 * changes, dismissals and tracked events. handleInternalResponse walks each dimension path through
 * the response JSON and resizes the controller's view in pixels. handleInteraction needs the
 * manager to have a view, then branches on the interaction id. It dismisses first, then records
 * IAM_CLICK or flag-gated IAM_CLOSE events through the manager's event tracker.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.PNHelpers
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.callbacks.PNAppMessageViewJavascriptInterfaceCallbacks
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNAppMessageInteractionType
import com.velsarix.android.models.PNAppMessageInternalResponse
import com.velsarix.android.models.PNTrackedEvent
import kotlinx.serialization.json.JsonObject
import kotlin.jvm.internal.Ref

internal class AppMessageWebCallbacks(private val appMessageView: AppMessageController, val manager: AppMessageManager, private val message: PNAppMessage): PNAppMessageViewJavascriptInterfaceCallbacks {
    override fun handleInternalResponse(data: PNAppMessageInternalResponse) {
        // Only the source mapped to 1 is handled, and its log calls it a window resize event; any
        // other mapped value does nothing.
        when (ResponseSourceSwitch.`$SwitchMap$com$velsarix$android$models$ResponseSource`[data.source.ordinal]) {
            1 -> {
                PushLoggerHolder.logger.verbose("[l0] Executing processWindowResizeEvent: $data")
                val heightPathKey = "payload.rect.height"
                var height: Double? = null
                // Walk the key path through the response data down to the value
                if (!heightPathKey.isBlank()) {
                    // Steps through the path one key at a time, data to payload to rect. If any
                    // level is not a JsonObject, the loop breaks and height stays null.
                    val dimensionList = heightPathKey.split('.').toMutableList()
                    val keyRef = Ref.ObjectRef<String?>()
                    keyRef.element = dimensionList.removeFirstOrNull()
                    var data1: Any? = data.data
                    while (keyRef.element != null) {
                        val obj2 = data1 as? JsonObject ?: break
                        // On the last key, the lookup throws for a missing key or a non-numeric
                        // value, and the catch turns that into null, so no resize happens.
                        if (dimensionList.isEmpty()) {
                            height = try {
                                JsonPathDoubleLookup(obj2, keyRef).invoke()
                            } catch (e: Throwable) {
                                null
                            }
                            break
                        }
                        data1 = obj2[keyRef.element!!]
                        keyRef.element = dimensionList.removeFirstOrNull()
                    }
                }
                if (height != null) {
                    // The dp value is truncated to Int before conversion, so 120.9 becomes 120.
                    // The view keeps its current width.
                    appMessageView.setDimensions(appMessageView.width, PNHelpers.dpToPx(height.toInt()).toInt())
                }

                val widthPathKey = "payload.rect.width"
                var width: Double? = null
                if (!widthPathKey.isBlank()) {
                    val dimensionList = widthPathKey.split('.').toMutableList()
                    val keyRef = Ref.ObjectRef<String?>()
                    keyRef.element = dimensionList.removeFirstOrNull()
                    var data1: Any? = data.data
                    while (keyRef.element != null) {
                        val obj = data1 as? JsonObject ?: break
                        if (dimensionList.isEmpty()) {
                            width = try {
                                JsonPathDoubleLookup(obj, keyRef).invoke()
                            } catch (e: Throwable) {
                                null
                            }
                            break
                        }
                        data1 = obj[keyRef.element!!]
                        keyRef.element = dimensionList.removeFirstOrNull()
                    }
                }
                if (width != null) {
                    // Width is applied in a second setDimensions call with the view's current
                    // height, so either dimension can change alone.
                    appMessageView.setDimensions(PNHelpers.dpToPx(width.toInt()).toInt(), appMessageView.height)
                }
            }
        }
    }

    fun handleInteraction(interaction: PNAppMessageInteraction) {
        PushLoggerHolder.logger.verbose(interaction.data.toString())
        val manager = manager
        val context = manager.context
        val eventTracker = manager.eventTracker
        val sdk = manager.sdk
        // With no view on the manager, every interaction is dropped and logged as critical.
        if (manager.view == null) {
            PushLoggerHolder.logger.critical("[n] No current app message listeners")
            return
        }
        // Branches on the ordinal of interaction.id; the log for 0 names it PageLoadCompleted.
        when (interaction.id.ordinal) {
            0 -> {
                val activeView = manager.view
                if (activeView != null) {
                    activeView.onPageLoadCompleted()
                    return
                }
                PushLoggerHolder.logger.warn("[n] PageLoadCompleted event received with no active PNAppMessageView. ${interaction.data}")
            }
            1, 2 -> {
                // The message is dismissed before tracking. For a CLOSE type, IAM_CLOSE is
                // recorded only when the app config has the FEAT_SDK_IAM_CLOSE_EVENT flag; any
                // other type records IAM_CLICK. Both types are then forwarded to
                // manager.handleInteraction.
                manager.dismiss(false)
                val pnAppMessage = message
                if (interaction.type != PNAppMessageInteractionType.CLOSE) {
                    val event = PNTrackedEvent.createEvent(context, PNTrackedEventAction.IAM_CLICK)
                    event.addAppMessageData(pnAppMessage)
                    eventTracker.addEvent(event)
                } else {
                    val config = sdk.settings.appConfig
                    if (config != null && config.flags.contains("FEAT_SDK_IAM_CLOSE_EVENT")) {
                        val closeEvent = PNTrackedEvent.createEvent(context, PNTrackedEventAction.IAM_CLOSE)
                        closeEvent.addAppMessageData(pnAppMessage)
                        eventTracker.addEvent(closeEvent)
                    }
                }
                manager.handleInteraction(interaction)
            }
            3 -> {
                // Case 3 dismisses and records only the flag-gated close event, never a click, and
                // is not forwarded to manager.handleInteraction.
                manager.dismiss(false)
                val message3 = message
                val config3 = sdk.settings.appConfig
                if (config3 != null && config3.flags.contains("FEAT_SDK_IAM_CLOSE_EVENT")) {
                    val closeEvent3 = PNTrackedEvent.createEvent(context, PNTrackedEventAction.IAM_CLOSE)
                    closeEvent3.addAppMessageData(message3)
                    eventTracker.addEvent(closeEvent3)
                }
            }
            4 -> {
                // Case 4 only logs the data and has no other effect.
                PushLoggerHolder.logger.verbose("[n] External message received: ${interaction.data}")
            }
        }
    }
}
