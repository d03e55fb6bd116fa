package com.velsarix.android

/**
 * PendingCommandAction
 *
 * Queues a notification permission request without a completion callback.
 */
class PendingCommandAction : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        // A null callback means the outcome of the permission request is not reported to anyone.
        PushSDK.runWhenReady(RequestNotificationPermission(null))
    }
}
