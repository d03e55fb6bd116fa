// Stand-in for Play's in-app update library (com.google.android.play:app-update, not served here): an
// update check's answer. Without the Play Store there is never an update (availability 1).
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int updateAvailability;

    public AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    /** 1 not available, 2 available, 3 an update already in progress. */
    public int updateAvailability() {
        return updateAvailability;
    }

    public boolean isUpdateTypeAllowed(AppUpdateOptions options) {
        return false;
    }
}
