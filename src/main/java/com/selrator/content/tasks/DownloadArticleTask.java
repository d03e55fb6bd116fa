/*
 * Background task for the task processor, described by a fixed label string rather than by any
 * per-instance data.
 */
package com.selrator.content.tasks;

public class DownloadArticleTask extends TaskProcessor.Task {

    @Override
    public final boolean canRun() {
        throw null;
    }

    @Override
    public final void run() {
        throw null;
    }

    @Override
    public final String toString() {
        return "BG task download article: null";
    }
}
