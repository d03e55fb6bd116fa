// Stand-in for Play's in-app update library (com.google.android.play:app-update, not served here): an
// update check's answer. Without the Play Store there is no update (availability 1) unless a test sets one.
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

    /** Play allows either update type for an available update. */
    public boolean isUpdateTypeAllowed(AppUpdateOptions options) {
        return updateAvailability == 2;
    }
}
