/*
 * Supplies a one-value observable of the article manager, and takes back the last position, URL
 * and active ad positions.
 */
package com.evrerel.flagship.features.articles;

import java.util.ArrayList;

import rx.internal.util.ScalarSynchronousObservable;

public interface ArticleManagerProvider {
    public ScalarSynchronousObservable getArticleObservable();
    public void onArticleResult(int lastPosition, String url, ArrayList activeAdPositions);
}
