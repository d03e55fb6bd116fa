/*
 * Tracking hooks: one for a typed page event on an article and URL, one for a page view with the
 * article's date.
 */
package com.evrerel.flagship.features.articles;

import com.evrerel.flagship.features.articles.models.ArticleModel;

import java.util.Date;

public interface ArticlePageEvent {
  void trackPageEvent(int pageEventType, ArticleModel article, String url);

  void trackPageView(String url, Date articleDate);
}
