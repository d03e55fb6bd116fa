/*
 * Each close event throws a NullPointerException instead of returning a value.
 */
package com.evrerel.flagship;

import androidx.appcompat.widget.SearchView;

class FailingSearchCloseListener implements SearchView.OnCloseListener {

    @Override
    public final boolean onClose() {
        throw null;
    }
}
