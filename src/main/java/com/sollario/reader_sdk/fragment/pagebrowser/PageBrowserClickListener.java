/*
 * Routes a click to one of PageBrowserFragment's static dispatch methods, chosen by the integer
 * code given at construction, so one listener class serves several buttons.
 */
package com.sollario.reader_sdk.fragment.pagebrowser;

import android.view.View;

public final class PageBrowserClickListener implements View.OnClickListener {
    /**
     * Picks the handler in onClick and stays fixed for the listener's life.
     */
    public final int action;
    public final PageBrowserFragment fragment;

    public PageBrowserClickListener(PageBrowserFragment pageBrowserFragment, int i) {
        this.action = i;
        this.fragment = pageBrowserFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        PageBrowserFragment fragment = this.fragment;
        // Codes 0 to 3 map to the start, end, close and general click handlers; any other value,
        // negative ones included, goes to dispatchPostCreateEndClick.
        switch (i) {
            case 0:
                PageBrowserFragment.dispatchSetupViewsStartClick(fragment, view);
                return;
            case 1:
                PageBrowserFragment.dispatchSetupViewsEndClick(fragment, view);
                return;
            case 2:
                PageBrowserFragment.dispatchSetupComponentsCloseClick(fragment, view);
                return;
            case 3:
                PageBrowserFragment.dispatchClick(fragment, view);
                return;
            default:
                PageBrowserFragment.dispatchPostCreateEndClick(fragment, view);
                return;
        }
    }
}
