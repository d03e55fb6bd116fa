/*
 * Contract for session trackers: storage inherited from StorageProvider, plus a timer and a set of
 * sessions.
 */
package com.velsarix.android.session;

import com.velsarix.android.PeriodicTimer;
import com.velsarix.android.interfaces.StorageProvider;

import java.util.Set;

public interface SessionTracker extends StorageProvider {
    PeriodicTimer getTimer();

    Set getSessions();
}
