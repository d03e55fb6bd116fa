/*
 * Notification lifecycle hooks with no-op default bodies; implementers override only what they
 * need. onNotificationAction returns false unless overridden.
 */
package com.velsarix.android.callbacks

import com.velsarix.android.models.PNNotification
import com.velsarix.android.models.PNNotificationInteraction

interface PNNotificationLifecycleCallbacks {

    fun onNotificationReceived(notification: PNNotification) {
        // no-op
    }

    fun onNotificationAction(actionId: String?, htmlActionInteraction: PNNotificationInteraction): Boolean {
        // no-op
        return false
    }
}
