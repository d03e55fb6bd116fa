/*
 * Sealed interface for push-state queries and control; implementations are confined to this module
 * and package.
 */
package com.velsarix.android

public sealed interface PushNotifications {
    public fun isSubscribedState(): Boolean?

    public fun isDeniedState(): Boolean?

    public fun isDismissedState(): Boolean?

    public fun pause()

    public fun reset()
}
