/*
 * Receives an article and the URL to share for it.
 */
package com.evrerel.flagship.features.articles;

import com.evrerel.flagship.features.articles.models.ArticleModel;

public interface ArticleShareCallback {

    void onShare(ArticleModel article, CharSequence url);
}
