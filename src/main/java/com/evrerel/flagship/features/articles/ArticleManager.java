/*
 * Rx contract for loading an article by URL, and for fetching or reading a user's article lists
 * such as favorites or reading history.
 */
package com.evrerel.flagship.features.articles;

import com.evrerel.flagship.features.articles.models.UserArticleStatus;

import java.util.List;

import rx.Observable;

public interface ArticleManager {
  Observable fetchArticle(boolean forceRefresh, String url, boolean sync);

  Observable fetchUserArticles(boolean forceRefresh, List articles,
      UserArticleStatus.Type db);

  Observable getUserArticles(UserArticleStatus.Type db);
}
