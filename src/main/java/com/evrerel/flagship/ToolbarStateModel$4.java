package com.evrerel.flagship;

import androidx.appcompat.widget.SearchView;

/**
 * Calling onClose always throws a NullPointerException.
 */
class ToolbarStateModel$4 implements SearchView.OnCloseListener {

    @Override
    public final boolean onClose() {
        throw null;
    }
}
