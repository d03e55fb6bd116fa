/*
 * Implements ArticleTracker with empty methods, so viewed and closed events are accepted and
 * dropped without any side effect.
 */
package com.evrerel.flagship.features.articles.tracking;

import com.evrerel.flagship.features.articles.models.ArticleModel;

/**
 * An {@link ArticleTracker} that does nothing.
 */
public class SimpleArticleTracker implements ArticleTracker {

    @Override
    public final void onArticleViewed(final ArticleModel item) {

    }

    @Override
    public final void onArticleClosed(final ArticleModel item) {

    }
}
