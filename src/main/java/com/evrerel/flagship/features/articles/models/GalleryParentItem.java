/*
 * Gallery media item with an optional close button that is shown by default, an id, and an untyped
 * extra2 that holds the child images.
 */
package com.evrerel.flagship.features.articles.models;

public class GalleryParentItem extends MediaItem {
  public CloseGalleryButtonItem closeButton;

  public boolean showCloseButton = true;

  public String galleryId;
  public Object extra2;

  /** The gallery's images (the list the mapper keeps in extra2). */
  @SuppressWarnings("unchecked")
  public java.util.List<GalleryChildItem> getChildItems() {
    // When extra2 is not a List this returns a new empty list, so adding to it leaves the gallery
    // unchanged; elements are not type-checked.
    return extra2 instanceof java.util.List ? (java.util.List<GalleryChildItem>) extra2 : new java.util.ArrayList<GalleryChildItem>();
  }

  public java.util.List<GalleryChildItem> getChildren() {
    return getChildItems();
  }

  public CloseGalleryButtonItem getCloseGalleryButton() {
    return closeButton;
  }
}
