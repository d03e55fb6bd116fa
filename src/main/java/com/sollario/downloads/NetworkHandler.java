package com.sollario.downloads;

import com.sollario.downloads.interfaces.Listeners;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide "connection is slow" flag; every change is passed to the registered listeners.
 */
public class NetworkHandler {
    /**
     * Volatile so that threads other than the writer see the latest value.
     */
    public static volatile boolean slowConnection;
    public static final List<Listeners.NetworkListener> networkListeners = new ArrayList<>();

    public static void setSlowConnection(boolean slow) {
        slowConnection = slow;
        // Iterates over a copy so that a listener can unregister itself during the callback.
        // Listeners run on the caller's thread.
        for (Listeners.NetworkListener listener : new ArrayList<>(networkListeners)) {
            listener.networkSlow(slow);
        }
    }
}
