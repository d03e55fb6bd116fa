package com.velsarix.android.session

import com.velsarix.android.PeriodicTimer
import com.velsarix.android.enums.PNTrackedEventAction
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Checks session thresholds. Triggers session heartbeat if session is valid,
 * triggers session start if session has expired.
 */
internal class HeartbeatTimerHandler(
    private val manager: PNSessionManager,
    ) : (PeriodicTimer) -> Unit {

    /**
     * Triggered on every heartbeat
     */
    override fun invoke(timer: PeriodicTimer) {
        val appConfig = manager.provider.settings.appConfig
        var triggeredNewSession = false
        appConfig?.let {

            // Setup required values
            val store = manager.prefSessionStore
            val sessionConfig = it.sessionConfig
            // The interval is in seconds and is converted to milliseconds. With no configured
            // interval the fallback is 30 * 60 = 1800 seconds, which is 1,800,000 ms.
            val sessionThreshold = (sessionConfig?.threshold?.intervalSeconds?.toLong() ?: 30L * 60L) * 1000L
            val timezone = sessionConfig?.sessionTimezone ?: "America/Chicago"
            val localTimezone = TimeZone.getTimeZone(timezone)
            val sessionStartPending = manager.sessionStartPending

            val now = Date()

            // Load last known session start time to determine if a new one should be set.
            // If a session value does not exist, immediately set a new one.
            val lastSessionStartTime = store.storage.getLong("last_touched").takeIf { it > 0L }?.let { Date(it) }
            val isNewSession = if (lastSessionStartTime != null) {

                // Set up older session time ranges for breakpoint check
                val lastSessionThreshold = Date(lastSessionStartTime.time + sessionThreshold)

                // Shift both times into the session timezone for the day comparison
                val oldTimezoneDate = Date(localTimezone.getOffset(lastSessionStartTime.time) + lastSessionStartTime.time)
                val newTimezoneDate = Date(localTimezone.getOffset(now.time) + now.time)

                // Passing the threshold starts a new session only while sessionStartPending is
                // set. An idle interval on its own, without that flag, never expires the session
                // here.
                val expiredByThreshold = sessionStartPending && lastSessionThreshold < now
                // A change of calendar day in the session timezone always starts a new session,
                // whether or not the threshold has passed. The shifted times are read in UTC, so
                // the offsets added above carry the session zone into the comparison.
                val oldCal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { time = oldTimezoneDate }
                val newCal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { time = newTimezoneDate }
                val expiredByMidnight = (oldCal.get(Calendar.YEAR) != newCal.get(Calendar.YEAR)
                        || oldCal.get(Calendar.MONTH) != newCal.get(Calendar.MONTH)
                        || oldCal.get(Calendar.DAY_OF_MONTH) != newCal.get(Calendar.DAY_OF_MONTH))

                expiredByThreshold || expiredByMidnight
            } else {
                true
            }

            if (isNewSession) {
                // The fresh time is written asynchronously, so a tick that reads lastTouched right
                // after this one may still see the old start time.
                store.storage.saveAsync(Date().time, "last_touched")
                triggeredNewSession = true

                manager.eventTracker.trackEvent(
                    action = PNTrackedEventAction.SESSION_START,
                    data = null
                )
            }
        }

        // The pending flag is cleared on every tick, even when no app config exists. After that,
        // only a day change can start a session until something sets the flag again.
        manager.sessionStartPending = false
        manager.sessionChangeCallback.invoke(triggeredNewSession)

        // A tick sends either SESSION_START or SESSION_HEARTBEAT, never both.
        if (!triggeredNewSession) {
            manager.eventTracker
                .trackEvent(
                    action = PNTrackedEventAction.SESSION_HEARTBEAT,
                    data = null
                )
        }

    }


}
