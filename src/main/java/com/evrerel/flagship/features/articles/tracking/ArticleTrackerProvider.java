package com.evrerel.flagship.features.articles.tracking;

/**
 * An interface for clients to access an {@link ArticleTracker}.
 */
public interface ArticleTrackerProvider {

    /**
     * Returns the tracker the client should report article events to.
     */
    ArticleTracker getArticleTracker();
}
