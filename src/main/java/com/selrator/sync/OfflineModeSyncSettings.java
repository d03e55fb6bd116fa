/*
 * Decides per section whether to sync and whether to fetch images, using default shared
 * preferences and the activity count that AppStateListener stores. With no started activity, or
 * with offline reading on, the offline rules apply. Otherwise a section syncs when its own
 * preference is set, but never downloads images.
 */
package com.selrator.sync;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dorbeza.LatApp;
import com.selrator.content.ContentManagerEnvironment;

public class OfflineModeSyncSettings extends SyncSettings {
    public static SyncSectionParams getOfflineSyncParams(Context context, String sectionKey, ContentManagerEnvironment contentManagerEnvironment) {
        SyncSectionParams syncSectionParams;
        boolean offlineReading = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefOfflineReading", false);
        // Offline sync needs both the global offline reading switch and the section's own boolean
        // preference keyed by sectionKey.
        if (offlineReading && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(sectionKey, false)) {
            boolean wifiConnected = contentManagerEnvironment.isWifiConnected();
            // Proceeds on Wi-Fi, or on any connection when prefDownloadOnWifi is off; that
            // preference defaults to true, so an unset value means Wi-Fi only.
            if (wifiConnected || !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefDownloadOnWifi", true)) {
                syncSectionParams = new SyncSectionParams(true, PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefDownloadImages", false));
                return syncSectionParams;
            }
        }
        syncSectionParams = new SyncSectionParams(false, false);
        return syncSectionParams;
    }

    @Override
    public final SyncSectionParams getSyncSectionParams(String sectionKey, LatApp latApp, ContentManagerEnvironment contentManagerEnvironment) {
        SyncSectionParams syncSectionParams;
        int liveActivityCount = latApp.getSharedPreferences("GlobalAppSettings", 0).getInt("LIVE_ACTIVITY_COUNT", 0);
        // A missing count also reads as 0. Example: count 2, offline reading off and the section
        // on gives (true, false) whatever the network.
        if (liveActivityCount == 0) {
            syncSectionParams = getOfflineSyncParams(latApp, sectionKey, contentManagerEnvironment);
        } else if (PreferenceManager.getDefaultSharedPreferences(latApp).getBoolean("prefOfflineReading", false)) {
            syncSectionParams = getOfflineSyncParams(latApp, sectionKey, contentManagerEnvironment);
        } else {
            boolean sectionEnabled = PreferenceManager.getDefaultSharedPreferences(latApp).getBoolean(sectionKey, false);
            syncSectionParams = new SyncSectionParams(sectionEnabled, false);
        }
        return syncSectionParams;
    }
}
