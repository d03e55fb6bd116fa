/*
 * On a connection-restored signal, asks each registered EventTracker to flush its queue. Calls are
 * debounced, so one within 5000 ms of the last notification only logs, and the static enabled flag
 * turns notification off entirely.
 */
package com.velsarix.android.networking;

import com.velsarix.android.EventTracker;
import com.velsarix.android.PushLoggerHolder;

import java.util.Date;
import java.util.Iterator;

public abstract class ConnectionRestoreNotifier {
    public static final ConnectionRestoreState connectionState = new ConnectionRestoreState();
    public static volatile boolean enabled = true;

    public static final void notifySubscribers() {
        if (enabled) {
            // With a last notice at 10000 ms and a call at 13000 ms, the gap is 3000 < 5000, so
            // the method logs and returns.
            if (new Date().getTime() - connectionState.lastNotifiedMillis < 5000L) {
                PushLoggerHolder.logger.debug("[a] Debouncing - connection restored event sent less than 5000 millis");
                return;
            }
            PushLoggerHolder.logger.debug("[a] Notifying subscribers in progress");
            // The timestamp is set before the loop, so a call that arrives while trackers are
            // still flushing is debounced.
            connectionState.lastNotifiedMillis = new Date().getTime();
            Iterator it = connectionState.listeners.iterator();
            while (it.hasNext()) {
                EventTracker tracker = (EventTracker) it.next();
                // Flushing while holding each tracker's monitor keeps it from interleaving with
                // other code synchronized on that same tracker.
                synchronized (tracker) {
                    tracker.flushQueue();
                }
            }
            PushLoggerHolder.logger.debug("[a] Notifying subscribers finished");
        }
    }
}
