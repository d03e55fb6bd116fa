/*
 * Adds hooks for a dark-mode flag and the shown article to the base plugin; both do nothing here.
 */
package com.evrerel.plugins;

import com.evrerel.flagship.features.articles.models.ArticleModel;

public class ArticlesActivityPlugin extends ActivityPlugin {

    public void setDisplayMode(boolean isDisplayDarkMode) {

    }

    public void setArticle(ArticleModel article) {

    }
}
