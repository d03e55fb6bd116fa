// Stand-in for Play's in-app update library (not served here): its test manager. "No update" until a
// test calls setUpdateAvailable; the immediate update flow only records that it is showing.
package com.google.android.play.core.appupdate.testing;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;

public class FakeAppUpdateManager implements AppUpdateManager {
    private boolean updateAvailable;
    private boolean immediateFlowVisible;
    private boolean updateInProgress;

    public FakeAppUpdateManager(Context context) {
    }

    /**
     * The version code is dropped here; the real fake keeps it.
     */
    public void setUpdateAvailable(int availableVersionCode) {
        updateAvailable = true;
    }

    /** The reader accepts the shown update: the flow closes and the update is in progress. */
    public void userAcceptsUpdate() {
        updateInProgress = immediateFlowVisible;
        immediateFlowVisible = false;
    }

    public boolean isImmediateFlowVisible() {
        return immediateFlowVisible;
    }

    @Override
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(updateInProgress ? 3 : updateAvailable ? 2 : 1));
    }

    /** Type 1 is the immediate flow; it starts only for an available update. */
    @Override
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode) {
        if (info.updateAvailability() != 2 && info.updateAvailability() != 3) {
            return false;
        }
        // Flexible (0) opens no dialog here; the real fake shows one.
        immediateFlowVisible |= appUpdateType == 1;
        return true;
    }
}
