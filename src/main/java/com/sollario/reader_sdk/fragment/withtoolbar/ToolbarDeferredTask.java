/*
 * Binds a toolbar fragment to one deferred operation picked by mode, so it can be passed around as
 * a Runnable: 0 calls showTutorialIfNeeded, 1 autoHideNavBars, 2 resetFabInitialPosition, and any
 * other value updateFloatingMenuPosition. Both fields are final, so an instance always runs the
 * same operation.
 */
package com.sollario.reader_sdk.fragment.withtoolbar;

// Runnable that dispatches one of several deferred fragment tasks by mode.
public final class ToolbarDeferredTask
        implements Runnable {
    public final int mode;
    public final ReaderWithToolbarFragment fragment;

    public ToolbarDeferredTask(ReaderWithToolbarFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ReaderWithToolbarFragment.showTutorialIfNeeded(fragment);
                return;
            case 1:
                fragment.autoHideNavBars();
                return;
            case 2:
                ReaderWithToolbarFragment.resetFabInitialPosition(fragment);
                return;
            default: {
                ReaderWithToolbarFragment.updateFloatingMenuPosition(fragment);
            }
        }
    }
}
