/*
 * Answers whether the active network carries Wi-Fi by asking ConnectivityManager for that
 * network's capabilities on every call; nothing is cached between calls.
 */
package com.selrator.content;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Answers the content manager's device questions from the system's connectivity state.
 */
public class SettingsBasedContentManagerEnvironment implements ContentManagerEnvironment {

    public final Context context;

    public SettingsBasedContentManagerEnvironment(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as not on Wi-Fi.
        if (manager == null || manager.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // A network with null capabilities is not Wi-Fi; otherwise Wi-Fi only needs to be one of
        // its transports.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
