/*
 * Article item holding text plus style and format strings, all initially null.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

public class TextItem extends ArticleModelItem {
    public String text;
    public String style;
    public String format;

    public TextItem() {
    }
}
