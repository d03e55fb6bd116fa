/*
 * Article item wrapping one ad's AdViewInfo, set once at construction, so an ad can be listed
 * among other items.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;
import com.evrerel.flagship.features.articles.AdViewInfo;

public class InlineAdItem extends ArticleModelItem {
    public final AdViewInfo adViewInfo;

    public InlineAdItem(AdViewInfo adViewinfo) {
        this.adViewInfo = adViewinfo;
    }
}
