/*
 * Article item holding an author string for a byline.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

public class BylineModel extends ArticleModelItem {

  public String author;

  public BylineModel() {
  }
}
