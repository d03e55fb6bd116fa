/*
 * Notified when the gallery bar changes visibility; true means visible.
 */
package com.evrerel.flagship.features.articles.recycler;

public interface GalleryBarVisibilityListener {
    void onGalleryBarVisibilityChanged(boolean isVisible);
}
