package com.velsarix.android.session

import android.content.Context
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.PeriodicTimer
import com.velsarix.android.EventTracker
import com.velsarix.android.ShowStoredMessageLambda
import com.velsarix.android.enums.PNSessionScope
import com.velsarix.android.providers.PushProvider

/**
 * The Session Manager holds the session stores and the state used by the
 * session heartbeat.
 */
class PNSessionManager(
    context: Context,
    manager: PNSettingsManager,
    val provider: PushProvider,
    val eventTracker: EventTracker,
    val sessionChangeCallback: ShowStoredMessageLambda
) {

    /**
     * Session store whose runtime value is incremented on each timer tick
     */
    val prefSessionStore: LifetimeSessionTracker =
        LifetimeSessionTracker(manager, context)

    /**
     * Session store whose runtime value mirrors the scheduled timer task's run count
     */
    val eventSessionStore: SessionTimeTracker =
        SessionTimeTracker(manager, context)

    /**
     * Provides a state tracker to determine if a startup session is required.
     */
    var sessionStartPending: Boolean = false

    /**
     * Holds the current heartbeat timer if it exists
     */
    var heartbeatTimer: PeriodicTimer? = null

    /**
     * Returns the correct SessionTracker object for the given
     * scope.
     */
    fun storeFor(scope: PNSessionScope): SessionTracker {
        // Four scopes share two stores: SessionAndEvent and Pref resolve to prefSessionStore,
        // while Event and PrefAndSession resolve to eventSessionStore. Adding a scope forces a new
        // branch, because this exhaustive when has no else.
        return when (scope) {
            PNSessionScope.LIFETIME_IN_APP -> prefSessionStore
            PNSessionScope.SESSION_TIME_IN_APP -> eventSessionStore
            PNSessionScope.SESSION_START -> prefSessionStore
            PNSessionScope.CUSTOM -> eventSessionStore
        }
    }

}
