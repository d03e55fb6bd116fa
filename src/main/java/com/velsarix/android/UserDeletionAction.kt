/*
 * Tracks a user-deletion request event on every call. Only when the settings don't already mark
 * deletion as enabled does it save that flag, deactivate the SDK and exit it.
 */
package com.velsarix.android

import android.content.Context
import com.velsarix.android.enums.PNTrackedEventAction

class UserDeletionAction : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        val context: Context = sdk.context
        sdk.subscriber.trackEvent(PNTrackedEventAction.USER_DELETION_REQUEST, null)
        val settings: PNSettingsManager = PNSettingsManager.init(context)
        if (!settings.isUdrEnabled) {
            settings.store.saveAsync(true, "_pnUDR")
            sdk.isActive = false
            sdk.exit("User deletion requested")
        }
    }
}
