/*
 * Runs a content sync on the calling thread. performSync subscribes to the content manager's sync
 * observable and blocks until it finishes, logging each emitted list, the error or completion.
 * Errors reach onError and are logged, not rethrown to the caller.
 */
package com.dorbeza.content;

import android.util.Log;

import com.selrator.content.ContentManager;
import com.selrator.sync.Syncer;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

/**
 * Syncer that runs the content manager sync and blocks until it finishes.
 */
public class LatSyncer implements Syncer {

    private static final String TAG = "LatSyncer";

    public final ContentManager contentManager;

    public LatSyncer(ContentManager contentManager) {
        this.contentManager = contentManager;
    }

    @Override
    public final void performSync() {
        Log.d(TAG, "sync started");
        Observable<List<PageBuilderAPIResponse>> observable = (Observable<List<PageBuilderAPIResponse>>) this.contentManager.sync();
        // toBlocking().subscribe holds the calling thread until the observable terminates, so
        // calling it on the main thread would freeze the UI for the whole sync.
        observable.toBlocking().subscribe(new Subscriber<List<PageBuilderAPIResponse>>() {
            @Override
            public final void onNext(List<PageBuilderAPIResponse> it) {
                Log.d(TAG, "sections are synchronized");
            }

            @Override
            public final void onError(Throwable e) {
                Log.d(TAG, "sync error", e);
            }

            @Override
            public final void onCompleted() {
                Log.d(TAG, "sync completed");
            }
        });
    }
}
