/*
 * Runnable bound to one navigation bar view: mode 0 calls its onNavigationBarViewLoaded, and any
 * other mode passes the view to the static runDeferredUpdate.
 */
package com.sollario.reader_sdk.component.navigation;

public final class NavigationBarLoadTask implements Runnable {
    public final int mode;
    public final PSNavigationBarView navigationBarView;

    public NavigationBarLoadTask(final PSNavigationBarView navigationBarView, final int mode) {
        this.mode = mode;
        this.navigationBarView = navigationBarView;
    }

    @Override
    public final void run() {
        // Only 0 is matched explicitly, so every other value reaches the default branch.
        switch (this.mode) {
            default: {
                PSNavigationBarView.runDeferredUpdate(this.navigationBarView);
                return;
            }
            case 0: {
                this.navigationBarView.onNavigationBarViewLoaded();
            }
        }
    }
}
