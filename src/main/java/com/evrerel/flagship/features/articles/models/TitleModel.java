/*
 * Article item holding a title and a subtitle, both initially null.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

public class TitleModel extends ArticleModelItem{

  public String title;
  public String subtitle;

  public TitleModel() {

  }

}
