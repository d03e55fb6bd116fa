package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

/**
 * Article item for embedded content given by URL and type.
 */
public class EmbedModel extends ArticleModelItem {
  public String embedUrl;
  public String embedType;
  public EmbedModel() {
  }
}
