/*
 * Click callbacks for an embedded gallery: one for the parent item, and one for a button that also
 * receives its parent.
 */
package com.evrerel.flagship.features.articles.recycler;

import com.evrerel.flagship.features.articles.models.GalleryButtonItem;
import com.evrerel.flagship.features.articles.models.GalleryParentItem;

public interface EmbeddedGalleryClick {
    void onGalleryParentClick(GalleryParentItem galleryItem);
    void onGalleryButtonClick(GalleryButtonItem galleryButtonItem, GalleryParentItem galleryParentItem);
}
