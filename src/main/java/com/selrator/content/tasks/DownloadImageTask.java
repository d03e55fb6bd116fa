/*
 * Background image task that, when run, subscribes to a deferred image fetch and holds the calling
 * thread until that fetch ends. The fetch's items are observed on the Android main thread while
 * the caller waits on a blocking view of the stream.
 */
package com.selrator.content.tasks;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.operators.OperatorSingle;
import rx.internal.util.UtilityFunctions;
import rx.observables.BlockingObservable;

public class DownloadImageTask extends TaskProcessor.Task {

    @Override
    public final boolean canRun() {
        throw null;
    }

    @Override
    public final void run() {
        // The observable is lazy: nothing is fetched until the blocking call below subscribes to
        // it.
        Observable<Void> preProcessAndFetchImage = preProcessAndFetchImage();
        // Blocks the task thread until the image fetch has completed.
        BlockingObservable.from(preProcessAndFetchImage.observeOn(AndroidSchedulers.mainThread())
                .map(UtilityFunctions.<Void>identity()).lift(OperatorSingle.<Void>instance())).singleOrDefault(null);
    }

    @Override
    public final String toString() {
        return "BG task download image: null";
    }

    private Observable<Void> preProcessAndFetchImage() {
        // Observable.create runs call once per subscriber, so each subscription starts its own
        // fetch.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                throw null;
            }
        });
    }
}
