/*
 * Article item holding a pull quote's text and its attribution.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

public class PullQuoteItem extends ArticleModelItem {
    public String quoteText;
    public String attribution;

    public PullQuoteItem() {
    }
}
