package com.evrerel.flagship.features.articles.models;

/**
 * Gallery container; its close button is shown unless showCloseButton is cleared.
 */
public class GalleryParentItem extends MediaItem {
  public CloseGalleryButtonItem closeButton;

  public boolean showCloseButton = true;

  public String galleryId;
  public Object extra2;
}
