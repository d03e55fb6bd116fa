/*
 * Background task for the task processor that always reports itself ready to run and carries a
 * fixed label.
 */
package com.selrator.content.tasks;

public class DownloadSectionTask extends TaskProcessor.Task {

    @Override
    public final boolean canRun() {
        return true;
    }

    @Override
    public final void run() {
        throw null;
    }

    @Override
    public final String toString() {
        return "BG task download section: null";
    }
}
