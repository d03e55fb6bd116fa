/*
 * Handles taps on the search icon: it records a Search/SearchTap analytics event, marks search as
 * active on the shared ToolbarStateModel, and refreshes the toolbar so the up arrow appears.
 */
package com.evrerel.flagship;

import android.view.View;

class ToolbarSearchClickListener implements View.OnClickListener {
    public final ToolbarStateModel toolbarStateModel;

    public ToolbarSearchClickListener(ToolbarStateModel toolbarStateModel) {
        this.toolbarStateModel = toolbarStateModel;
    }

    @Override
    public final void onClick(View v) {
        ToolbarStateModel toolbarStateModel = this.toolbarStateModel;
        toolbarStateModel.analytics.trackEvent("Search", "SearchTap");
        toolbarStateModel.searchActive = true;
        // false keeps any query text the user has already typed.
        toolbarStateModel.refreshToolbarState(false
        );
    }
}
