/*
 * Base media item with URL, credit, alt text, caption, a type code, an optional size, and a
 * visible flag that starts true. getImageUrl returns url and getPhotographercredit returns credit.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

public class MediaItem extends ArticleModelItem {
    public String url;
    public String credit;
    public String altText;
    public String caption;
    public int mediaType;
    public Integer width;
    public Integer height;
    public Object extra;
    public boolean visible = true;

    public String getImageUrl() {
        return url;
    }

    public String getPhotographercredit() {
        return credit;
    }

}
