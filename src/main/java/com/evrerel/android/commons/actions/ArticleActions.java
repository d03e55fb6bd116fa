package com.evrerel.android.commons.actions;

/**
 * What a screen showing articles offers their embedded content: the site's base URL (links under
 * it are articles) and opening such an article in the app.
 */
public interface ArticleActions {
    /**
     * Links under this URL count as articles and go to openArticle.
     */
    String getBaseUrl();

    void openArticle(String url);
}
