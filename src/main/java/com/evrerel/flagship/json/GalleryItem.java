/*
 * BaseItem for a gallery holding images, content and share URLs and a title. getFirstImage returns
 * images[0], or null when the array is null or empty.
 */
package com.evrerel.flagship.json;

public class GalleryItem extends BaseItem {
    AttachedImage[] images;
	String contenturl;
	String shareurl;
	String title;

	public final AttachedImage[] getImages() {
		return images;
	}

	public final String getContentUrl() {
		return contenturl;
	}
	public final String getShareUrl() {
		return shareurl;
	}
	public final String getTitle() {
		return title;
	}

	public final AttachedImage getFirstImage() {
		return (images == null || images.length <= 0) ? null : images[0];
	}
}
