/*
 * Click listener that holds a navigation bar view and its SearchView. Each click forwards both,
 * plus the clicked view, to a static PSNavigationBarView handler chosen by mode.
 */
package com.sollario.reader_sdk.component.navigation;

import android.view.View;

import androidx.appcompat.widget.SearchView;

public final class NavigationBarSearchClickListener implements View.OnClickListener {
    public final int mode;
    public final PSNavigationBarView navigationBarView;
    public final SearchView searchView;

    public NavigationBarSearchClickListener(final PSNavigationBarView navigationBarView, final SearchView searchView, final int mode) {
        this.mode = mode;
        this.navigationBarView = navigationBarView;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(final View view) {
        // Mode 0 routes to handleSearchClick, and any other value, not only 1, routes to
        // handleSearchCloseClick.
        switch (this.mode) {
            default: {
                PSNavigationBarView.handleSearchCloseClick(this.navigationBarView, this.searchView, view);
                return;
            }
            case 0: {
                PSNavigationBarView.handleSearchClick(this.navigationBarView, this.searchView, view);
            }
        }
    }
}
