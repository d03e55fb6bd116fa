package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

/**
 * Article item for embedded content given by URL and type.
 */
public class EmbedModel extends ArticleModelItem {
  public String embedUrl;
  public String embedType;

  /** The address or markup of the embed. */
  public String getContent() {
    return embedUrl;
  }
  public EmbedModel() {
  }
}
