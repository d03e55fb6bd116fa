/*
 * Runs one of two PSDownloadsManager setup steps on whichever thread executes it, chosen by an
 * integer action code fixed at construction.
 */
package com.sollario.reader_sdk.component.downloads2;

public final class DownloadsTask implements Runnable {
    public final int action;
    public final PSDownloadsManager manager;

    public DownloadsTask(final PSDownloadsManager manager, final int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Action 0 sets up the request queue; every other value, negatives included, sets up the
        // big download manager.
        switch (this.action) {
            default: {
                PSDownloadsManager.initBigDownloadManager(this.manager);
                return;
            }
            case 0: {
                PSDownloadsManager.initRequestQueue(this.manager);
            }
        }
    }
}
