/*
 * An attached gallery image with an extra caption2 field.
 */
package com.evrerel.flagship.features.articles.models;

public class GalleryChildItem extends AttachedImageItem {

    public String caption2;

    public GalleryChildItem() {
    }
}
