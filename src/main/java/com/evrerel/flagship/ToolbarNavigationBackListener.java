/*
 * Routes taps on the toolbar navigation icon to the owning activity's back handling, reaching the
 * activity through the shared ToolbarStateModel.
 */
package com.evrerel.flagship;

import android.view.View;

class ToolbarNavigationBackListener implements View.OnClickListener {
    public final ToolbarStateModel toolbarStateModel;

    public ToolbarNavigationBackListener(ToolbarStateModel toolbarStateModel) {
        this.toolbarStateModel = toolbarStateModel;
    }

    @Override
    public final void onClick(View v) {
        this.toolbarStateModel.activity.onBackPressed();
    }
}
