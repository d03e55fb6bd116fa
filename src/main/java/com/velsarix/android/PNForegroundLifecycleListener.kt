package com.velsarix.android

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.velsarix.android.badge.PNBadge

/**
 * Lifecycle listener to run operations when the app comes into the foreground
 */
class PNForegroundLifecycleListener(private val sdk: PushSDK) : DefaultLifecycleObserver {

    /**
     * Defined in [DefaultLifecycleObserver].
     * Clears the app badge unless the app config disables badge clearing
     */
    override fun onStart(owner: LifecycleOwner) {
        // The badge is cleared only when a config is loaded and lacks the flag; a null config or
        // null flags compares as null, not false, and skips clearing.
        if(sdk.settings.appConfig?.flags?.contains("FEAT_NATIVE_ANDROID_DISABLE_BADGE_CLEARING") == false) {
            PushLoggerHolder.logger.verbose("[PNForegroundLifecycleListener] Clearing app badge")
            PNBadge.sendBadgeCount(sdk.context, 0)
        }
    }
}
