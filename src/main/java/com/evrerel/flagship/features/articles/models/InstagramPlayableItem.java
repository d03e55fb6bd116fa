/*
 * A playable media item with an added autoPlay flag that is false by default.
 */
package com.evrerel.flagship.features.articles.models;

public class InstagramPlayableItem extends PlayableMediaItem {

  public boolean autoPlay;

}
