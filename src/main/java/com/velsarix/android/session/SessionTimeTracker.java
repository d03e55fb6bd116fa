/*
 * Session tracker for the session-time scope. It owns a PreferencesStore named after that scope, a
 * PeriodicTimer whose callback is a RuntimeUpdateHandler given this tracker, and an
 * insertion-ordered set of sessions.
 */
package com.velsarix.android.session;

import android.content.Context;

import com.velsarix.android.PNSettingsManager;
import com.velsarix.android.PeriodicTimer;
import com.velsarix.android.PreferencesStore;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SessionTimeTracker implements SessionTracker, SessionMarker {
    public final SessionTimeScope scope;
    /**
     * A LinkedHashSet returns sessions in the order they were added, unlike the HashSet in the
     * lifetime tracker.
     */
    public final LinkedHashSet sessions;
    public final double timeoutSeconds;
    /**
     * This is the only non-final field, so the timer can be replaced after construction.
     */
    public PeriodicTimer timer;
    public final PreferencesStore storage;

    public SessionTimeTracker(PNSettingsManager pNSettingsManager, Context context) {
        SessionTimeScope sessionTimeScope = SessionTimeScope.INSTANCE;
        this.scope = sessionTimeScope;
        String str = "PNSession" + SessionTimeScope.scope.name();
        this.storage = new PreferencesStore(context, str, 0);
        this.timer = new PeriodicTimer(new RuntimeUpdateHandler(this), 1L, true, true);
        this.sessions = new LinkedHashSet();
        // Always 10.0 seconds, because no constructor argument feeds into this value.
        this.timeoutSeconds = 10.0;
    }

    @Override
    public final PeriodicTimer getTimer() {
        return this.timer;
    }

    @Override
    public final Set getSessions() {
        return this.sessions;
    }

    @Override
    public final PreferencesStore getStorage() {
        return this.storage;
    }
}
