/*
 * Runnable that holds a navigation bar view and a position, and on run passes both to one of two
 * static PSNavigationBarView methods picked by mode.
 */
package com.sollario.reader_sdk.component.navigation;

public final class NavigationBarIndexTask implements Runnable {
    public final int mode;
    public final int position;

    public NavigationBarIndexTask(final PSNavigationBarView navigationBarView, final int position, final int mode) {
        this.mode = mode;
        this.navigationBarView = navigationBarView;
        this.position = position;
    }

    public final PSNavigationBarView navigationBarView;

    @Override
    public final void run() {
        // Mode 0 runs runPositionUpdate. Every other mode value falls to the default branch and
        // runs runPositionRefresh.
        switch (this.mode) {
            default: {
                PSNavigationBarView.runPositionRefresh(this.navigationBarView, this.position);
                return;
            }
            case 0: {
                PSNavigationBarView.runPositionUpdate(this.navigationBarView, this.position);
            }
        }
    }
}
