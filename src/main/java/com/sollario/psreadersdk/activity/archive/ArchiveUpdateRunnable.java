/*
 * Runs one of two archive-screen refreshes when posted: mode 0 rebuilds the grid layout through
 * updateGridLayout, and any other mode binds the adapter through bindAdapter.
 */
package com.sollario.psreadersdk.activity.archive;

final public class ArchiveUpdateRunnable implements Runnable {
    final public int mode;
    final public PSArchiveActivity activity;

    public ArchiveUpdateRunnable(PSArchiveActivity psArchiveActivity, int i) {
        mode = i;
        activity = psArchiveActivity;
    }

    @Override
    final public void run() {
        switch (mode) {
            case 0:
                activity.updateGridLayout();
                return;
            default:
                activity.bindAdapter();
        }
    }
}
