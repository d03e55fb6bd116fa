/*
 * Supplies the article click handler and a flag for whether items are clickable.
 */
package com.evrerel.flagship.features.articles.recycler;

public interface ArticleItemsClickProvider {

  boolean isArticleItemsClickable();

  ArticleItemsClick getArticleItemsClick();
}
