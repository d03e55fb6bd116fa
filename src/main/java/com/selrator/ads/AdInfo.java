/*
 * Contract that callers query for header-ad state and for an article's ad content id.
 */
package com.selrator.ads;

import com.evrerel.flagship.features.articles.models.ArticleModel;

public interface AdInfo {

    boolean isAdInfoImpl();

    boolean isHeaderAdEnabled();

    String getContentId(ArticleModel articleModel);
}
