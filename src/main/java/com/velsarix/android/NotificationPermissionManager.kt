package com.velsarix.android

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.velsarix.android.models.PNPrompt

/**
 * Registers the device once notifications are allowed: with the permission granted (always below
 * Android 13) it asks for the push token, which [TokenCallback] stores and reports.
 */
class NotificationPermissionManager(val sdk: PushSDK) {
    val eventTracker: EventTracker = sdk.subscriber
    val settings: PNSettingsManager = sdk.settings
    val context: Context = sdk.context
    var notificationPrompt: PNPrompt? = null

    init {
        // Runs at construction, so the token is asked for only if permission is already held then.
        if (hasPermission()) {
            PNHelpers.getFirebaseToken(TokenCallback(this))
        } else {
            PushLoggerHolder.logger.debug("Notification permission not granted; waiting for the prompt")
        }
    }

    fun hasPermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
}
