/*
 * A media item with its own image URL and headline fields.
 */
package com.evrerel.flagship.features.articles.models;

public class AttachedImageItem extends MediaItem {

    public String imageUrl;

    public String headline;

}
