/*
 * Runnable that runs one PSReader static action chosen by taskIndex, so several deferred reader
 * tasks share one class.
 */
package com.sollario.reader_sdk.fragment.reader;

public final class ReaderTaskRunnable implements Runnable {
    public final PSReader reader;
    public final int taskIndex;

    @Override
    public final void run() {
        switch (this.taskIndex) {
            case 0:
                PSReader.hidePageBlockerAction(this.reader);
                break;
            case 1:
                PSReader.blockFurtherActionsAction(this.reader);
                break;
            case 2:
                PSReader.reloadContentAction(this.reader);
                break;
            default:
                // Indexes 0, 1 and 2 pick their own actions; every other value, negative ones
                // included, shows the page blocker.
                PSReader.showPageBlockerAction(this.reader);
                break;
        }
    }

    public ReaderTaskRunnable(PSReader reader, int taskIndex) {
        this.taskIndex = taskIndex;
        this.reader = reader;
    }
}
