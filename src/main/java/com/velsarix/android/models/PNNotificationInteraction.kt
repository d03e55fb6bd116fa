package com.velsarix.android.models

import android.content.Context
import android.content.Intent
import com.velsarix.android.enums.PNNotificationClickType

/**
 * Represents a user interaction with a notification.
 *
 * Contains all relevant details about the interaction, including the notification itself, the action performed,
 * and the type of click.
 *
 * @constructor Creates a new PNNotificationInteraction instance.
 * @param context The Android context during which the interaction occurred.
 * @param intent The intent associated with the interaction.
 * @param actionId The ID of the action associated with the interaction.
 * @param clickType The type of click performed on the notification.
 * @param notification The notification that was interacted with.
 */
class PNNotificationInteraction(
    val context: Context,
    val intent: Intent,
    val actionId: String?,
    val clickType: PNNotificationClickType,
    val notification: PNNotification
) {

    /**
     * Creating an interaction reads no field from this companion; TAG is private and is not used
     * in this class.
     */
    companion object Factory {
        /**
         * Used as the tag for this class's log lines.
         */
        internal val TAG = "PNNotificationInteraction"
    }
}
