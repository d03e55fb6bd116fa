/*
 * Starts session heartbeats once the app config is known. With the
 * SUBSCRIBER_SESSION_TRACKING_ONLY flag, heartbeats run only for subscribed users. Without the
 * flag they always run.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.session.HeartbeatTimerHandler
import com.velsarix.android.session.PNSessionManager

class SessionTrackingHandler(private val sdk: PushSDK) : (PNApplicationConfig) -> Unit {
    override fun invoke(data: PNApplicationConfig) {
        val manager: PNSessionManager = sdk.sessionManager
        val sessionTrackingOnly = data.flags.contains("SUBSCRIBER_SESSION_TRACKING_ONLY")
        val isSubscribed = sdk.settings.isSubscribed
        if (!sessionTrackingOnly || isSubscribed) {
            // start or create heartbeat timer
            val timer = manager.heartbeatTimer
            // An existing timer is restarted. Its start does nothing if it is already running.
            if (timer != null) {
                timer.start()
            } else {
                // The new timer is built and assigned while holding the manager's lock.
                synchronized(manager) {
                        val heartbeatCallback =
                            HeartbeatTimerHandler(manager)
                        // periodMillis 60 becomes 60,000 ms inside PeriodicTimer, so
                        // HeartbeatTimerHandler first fires one minute after creation and then
                        // every minute.
                        manager.heartbeatTimer =
                            PeriodicTimer(
                                callback =
                                heartbeatCallback,
                                periodMillis = 60,
                                autoStart = true,
                                repeating = true
                            )
                }
            }
        }
    }
}
