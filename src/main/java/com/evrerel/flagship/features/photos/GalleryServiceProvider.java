package com.evrerel.flagship.features.photos;

/**
 * Implemented by the host activity to provide the gallery service to the gallery fragment.
 */
public interface GalleryServiceProvider {
    /**
     * Called from the gallery fragment's onCreateView on each fresh load.
     */
    GalleryService getGalleryService();
}
