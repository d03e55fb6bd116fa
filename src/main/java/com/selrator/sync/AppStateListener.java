/*
 * Tracks how many activities are currently started and reports when the app goes from none to one
 * and from one back to none. The count lives in a static field shared by every instance. It is
 * mirrored into the GlobalAppSettings preferences under LIVE_ACTIVITY_COUNT, where
 * OfflineModeSyncSettings reads it.
 */
package com.selrator.sync;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public abstract class AppStateListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Activities past onStart and not yet past onStop; zero means none is visible.
     */
    public static int liveActivityCount;
    public final SyncSettings syncSettings;

    public abstract void onAllActivitiesStopped();

    public abstract void onFirstActivityStarted(Activity activity);

    public AppStateListener(SyncSettings syncSettings) {
        this.syncSettings = syncSettings;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        liveActivityCount++;
        SharedPreferences.Editor editor = activity.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit();
        editor.putInt("LIVE_ACTIVITY_COUNT", liveActivityCount);
        editor.apply();
        // Only the 0-to-1 step fires. When one activity opens another, the new one normally starts
        // before the old one stops, so the count goes 1, 2, 1 and neither hook runs.
        if (liveActivityCount == 1) {
            onFirstActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        liveActivityCount--;
        SharedPreferences.Editor editor = activity.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit();
        editor.putInt("LIVE_ACTIVITY_COUNT", liveActivityCount);
        editor.apply();
        if (liveActivityCount == 0) {
            onAllActivitiesStopped();
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
