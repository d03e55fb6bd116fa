/*
 * Runs one of two drawer actions as a Runnable: mode 0 runs TemplatesMenuDrawer's posted update
 * for the stored drawer, and any other mode runs its posted refresh.
 */
package app.menu3;

import com.sollario.timessdk.ui.widget.TemplatesMenuDrawer;

public final class MenuDrawerRunnable implements Runnable {
    public final int mode;
    public final TemplatesMenuDrawer drawer;

    @Override
    public final void run() {
        // Any mode other than 0, not only 1, takes the refresh path.
        switch (this.mode) {
            case 0:
                TemplatesMenuDrawer.runPostedUpdate(this.drawer);
                return;
            default:
                TemplatesMenuDrawer.runPostedRefresh(this.drawer);
                return;
        }
    }

    public MenuDrawerRunnable(TemplatesMenuDrawer drawer, int mode) {
        this.mode = mode;
        this.drawer = drawer;
    }
}
