/*
 * Mutable holder pairing an article's link and title with its parsed model; all fields start null.
 */
package com.evrerel.flagship.features.articles;

import com.evrerel.flagship.features.articles.models.ArticleModel;

public class ArticleData{
    public String link;
    public String title;
    public ArticleModel model;
    public ArticleData() {
    }
}
