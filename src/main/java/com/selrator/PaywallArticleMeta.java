/*
 * Immutable pair of an article's URL and id, used for paywall limit checks.
 */
package com.selrator;

public class PaywallArticleMeta {
    public final String articleUrl;
    public final String articleId;

    public PaywallArticleMeta(String mContentUrl, String mArticleHashId) {
        this.articleUrl = mContentUrl;
        this.articleId = mArticleHashId;
    }
}
