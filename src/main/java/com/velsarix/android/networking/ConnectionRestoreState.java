package com.velsarix.android.networking;

import com.velsarix.android.EventTracker;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Trackers to notify when the connection comes back, and when they were last notified.
 */
public final class ConnectionRestoreState {
    /**
     * Copy-on-write lets notifying iterate while trackers are added or removed.
     */
    public final CopyOnWriteArrayList<EventTracker> listeners = new CopyOnWriteArrayList<>();
    public volatile long lastNotifiedMillis;
}
