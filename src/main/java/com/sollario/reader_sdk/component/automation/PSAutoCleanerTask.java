/*
 * Wraps a PSAutoCleaner and a mode so that one of its toast methods can be posted to the UI
 * thread. The cleaner passes 0 when deletion starts and 1 when cleanUp finishes.
 */
package com.sollario.reader_sdk.component.automation;

final class PSAutoCleanerTask implements Runnable {
    private final int mode;
    private final PSAutoCleaner cleaner;

    public PSAutoCleanerTask(PSAutoCleaner cleaner, int mode) {
        this.mode = mode;
        this.cleaner = cleaner;
    }

    @Override
    public final void run() {
        // 0 announces the start of a cleanup, any other mode its end
        switch (mode) {
            case 0:
                cleaner.showCleanUpStarted();
                break;
            default:
                cleaner.showCleanUpFinished();
        }
    }
}
