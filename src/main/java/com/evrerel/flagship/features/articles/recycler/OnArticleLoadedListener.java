/*
 * Receives the position and ArticleModel of an article once it has loaded.
 */
package com.evrerel.flagship.features.articles.recycler;

import com.evrerel.flagship.features.articles.models.ArticleModel;

public interface OnArticleLoadedListener {
    void onArticleLoaded(int position, ArticleModel articleModel);
}
