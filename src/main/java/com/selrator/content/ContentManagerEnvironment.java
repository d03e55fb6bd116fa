package com.selrator.content;

/**
 * What the content manager asks about the device before syncing (OfflineModeSyncSettings).
 */
public interface ContentManagerEnvironment {
    /**
     * Whether the device is on Wi-Fi right now; asked before a sync starts.
     */
    boolean isWifiConnected();
}
