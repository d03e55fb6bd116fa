/*
 * Loads a gallery by URL; GalleryBaseFragment expects ArticleModel items.
 */
package com.evrerel.flagship.features.photos;

import rx.Observable;

public interface GalleryService {
  Observable loadGallery(String galleryUrl);
}
