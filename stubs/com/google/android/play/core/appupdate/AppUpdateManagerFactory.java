// Stand-in for Play's in-app update library (not served here): the app's update manager. Without the
// Play Store there is no update; the stand-in manager (testing/FakeAppUpdateManager) answers "no update"
// unless a test sets one. One manager per application.
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import java.util.Map;
import java.util.WeakHashMap;

public class AppUpdateManagerFactory {
    private static final Map<Context, AppUpdateManager> MANAGERS = new WeakHashMap<>();

    public static synchronized AppUpdateManager create(Context context) {
        return MANAGERS.computeIfAbsent(context.getApplicationContext(), FakeAppUpdateManager::new);
    }
}
