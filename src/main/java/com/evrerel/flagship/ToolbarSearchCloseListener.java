/*
 * On search close, clears the shared model's search-active flag and refreshes the toolbar without
 * wiping the query.
 */
package com.evrerel.flagship;

import androidx.appcompat.widget.SearchView;

class ToolbarSearchCloseListener implements SearchView.OnCloseListener {
    public final ToolbarStateModel toolbarStateModel;

    public ToolbarSearchCloseListener(ToolbarStateModel toolbarStateModel) {
        this.toolbarStateModel = toolbarStateModel;
    }

    @Override
    public final boolean onClose() {
        ToolbarStateModel toolbarStateModel = this.toolbarStateModel;
        toolbarStateModel.searchActive = false;
        toolbarStateModel.refreshToolbarState(false);
        // Returning false lets SearchView carry out its default close handling as well.
        return false;
    }
}
