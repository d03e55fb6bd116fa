/*
 * Article item holding quote text and attribution, with the same fields as PullQuoteItem.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

public class QuoteItem extends ArticleModelItem {
    public String quoteText;
    public String attribution;
    public QuoteItem() {
    }
}
