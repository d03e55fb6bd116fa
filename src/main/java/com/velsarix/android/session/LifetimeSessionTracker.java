/*
 * Session tracker for the lifetime-in-app scope. It owns a PreferencesStore named after that
 * scope, a PeriodicTimer whose callback is a RuntimeCountIncrementer given this tracker, and a set
 * of sessions, and it exposes all three through the SessionTracker getters.
 */
package com.velsarix.android.session;

import android.content.Context;

import com.velsarix.android.PNSettingsManager;
import com.velsarix.android.PeriodicTimer;
import com.velsarix.android.PreferencesStore;

import java.util.HashSet;
import java.util.Set;

public final class LifetimeSessionTracker implements SessionTracker, SessionMarker {
    public final HashSet sessions;
    public final PNSettingsManager settings;
    public final SessionScopeLifetime state;
    public final PreferencesStore storage;
    public final PeriodicTimer timer;

    public LifetimeSessionTracker(PNSettingsManager pNSettingsManager, Context context) {
        this.settings = pNSettingsManager;
        SessionScopeLifetime sessionScopeLifetime = SessionScopeLifetime.INSTANCE;
        this.state = sessionScopeLifetime;
        // The store name is "PNSession" plus the scope's enum name, which keeps each scope's data
        // under its own name.
        String str = "PNSession" + SessionScopeLifetime.scope.name();
        this.storage = new PreferencesStore(context, str, 0);
        // The incrementer receives this tracker, giving the timer callback access to the same
        // sessions and storage.
        this.timer = new PeriodicTimer(new RuntimeCountIncrementer(this), 1L, true, true);
        this.sessions = new HashSet();
    }

    @Override
    public final PeriodicTimer getTimer() {
        return this.timer;
    }

    @Override
    public final Set getSessions() {
        // Returns the live set, not a copy, so changes made by callers affect this tracker
        // directly.
        return this.sessions;
    }

    @Override
    public final PreferencesStore getStorage() {
        return this.storage;
    }
}
