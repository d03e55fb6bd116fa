/*
 * Article item for one button of a gallery; it keeps the parent gallery and the button's index,
 * both fixed at construction.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

public class GalleryButtonItem extends ArticleModelItem {
    public final GalleryParentItem parentItem;
    public final int buttonIndex;

    public GalleryButtonItem(GalleryParentItem parent, int buttonIndex) {
        this.parentItem = parent;
        this.buttonIndex = buttonIndex;
    }
}
