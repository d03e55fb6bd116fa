package com.evrerel.flagship.features.articles.tracking;

import com.evrerel.flagship.features.articles.models.ArticleModel;

/**
 * Receives view and close events for an article model.
 */
public interface ArticleTracker {

    /**
     * Notifies that an article was viewed.
     */
    void onArticleViewed(ArticleModel item);

    /**
     * Notifies that an article was closed.
     */
    void onArticleClosed(ArticleModel item);
}
