/*
 * Reports subscription state from PushSDK.instance's settings and preferences, and queues soft
 * unsubscribe (pause) or soft resubscribe (reset) through PushSDK.runWhenReady, each wrapped in
 * RequireSubscribedAction. The state queries return null when there is no SDK instance.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNSubscriberStatus

internal class PushNotificationsImpl : PushNotifications {
    override fun reset() {
        PushSDK.runWhenReady(RequireSubscribedAction(SoftResubscribeAction.instance))
    }

    override fun isSubscribedState(): Boolean? {
        return PushSDK.instance?.settings?.isSubscribed
    }

    override fun isDeniedState(): Boolean? {
        return PushSDK.instance?.settings?.let { it.store.prefs.getBoolean("_pnSoftUnsubscribe", false) }
    }

    override fun isDismissedState(): Boolean? {
        val sdk = PushSDK.instance
        val settings = sdk?.settings
        // True only for a loaded, active SDK with UDR off, not subscribed, status neither DENIED
        // nor DISMISSED and no soft-unsubscribe flag.
        return if (sdk != null) sdk.isLoadCompleted && sdk.isActive && !settings!!.isUdrEnabled && !settings.isSubscribed && settings.subscriberStatus != PNSubscriberStatus.DENIED && settings.subscriberStatus != PNSubscriberStatus.DISMISSED && !settings.store.prefs.getBoolean("_pnSoftUnsubscribe", false) else null
    }

    override fun pause() {
        PushSDK.runWhenReady(RequireSubscribedAction(SoftUnsubscribeAction.instance))
    }
}
