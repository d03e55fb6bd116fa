/*
 * Handles a Play Core app-update info result by starting the immediate update flow from the main
 * activity when the conditions fit. Variant 0 starts a new update when one is available and
 * immediate updates are allowed, using the activity's own request code. Any other variant resumes
 * an update whose flow is already in progress, using request code 123. A failed intent send is
 * rethrown as an unchecked exception.
 */
package com.selrator;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;

public final class AppUpdateListener implements OnSuccessListener {
    /**
     * Picks the check that onSuccess applies: 0 for a new update, any other value for resuming
     * one.
     */
    public final int variant;
    public final BaseMainActivity activity;
    public final AppUpdateManager appUpdateManager;

    public AppUpdateListener(BaseMainActivity baseMainActivity, AppUpdateManager appUpdateManager, int variant) {
        this.variant = variant;
        this.activity = baseMainActivity;
        this.appUpdateManager = appUpdateManager;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        AppUpdateManager appUpdateManager = this.appUpdateManager;
        BaseMainActivity baseMainActivity = this.activity;
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
        switch (this.variant) {
            case 0:
                // In Play Core, availability 2 is UPDATE_AVAILABLE and update type 1 is IMMEDIATE,
                // the same type later passed to startUpdateFlowForResult.
                if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.newBuilder(1).build())) {
                    try {
                        // The activity's request code is an Integer and is unboxed here, so it
                        // must be set before this result arrives.
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, baseMainActivity, baseMainActivity.updateRequestCode.intValue());
                        return;
                    } catch (IntentSender.SendIntentException e) {
                        throw new RuntimeException(e);
                    }
                }
                return;
            default:
                // Availability 3 is Play Core's DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, so this
                // path resumes a flow that was already started.
                if (appUpdateInfo.updateAvailability() == 3) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, baseMainActivity, 123);
                        return;
                    } catch (IntentSender.SendIntentException e2) {
                        throw new RuntimeException(e2);
                    }
                }
                break;
        }
    }
}
