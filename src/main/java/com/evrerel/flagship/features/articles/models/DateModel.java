/*
 * Article item with a nullable timestamp and a preformatted display date.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

public class DateModel extends ArticleModelItem {

  public Long timestamp;
  public String displayDate;

  public DateModel() {
  }
}
