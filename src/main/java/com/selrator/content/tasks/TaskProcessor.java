package com.selrator.content.tasks;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.selrator.content.TrackingOperator;
import com.selrator.sync.SyncSettings;

import rx.Observable;

/**
 * Runs the background work of a sync. A section's sync step passes its page on: the page is
 * already cached by the time it gets here.
 */
public class TaskProcessor {

    /** One unit of background work. */
    public abstract static class Task implements Runnable {
        public abstract boolean canRun();
    }

    public final TrackingOperator.TrackListener trackListener;

    public TaskProcessor(TrackingOperator.TrackListener trackListener) {
        this.trackListener = trackListener;
    }

    /**
     * Emits the given page once, unchanged, and completes. The page was cached before it got here,
     * so no further step runs on it.
     */
    public Observable<PageBuilderAPIResponse> syncSection(PageBuilderAPIResponse response, SyncSettings.SyncSectionParams params) {
        return Observable.just(response);
    }
}
