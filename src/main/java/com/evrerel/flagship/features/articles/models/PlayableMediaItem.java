/*
 * Media item with playback fields; position and duration are nullable Integers, so an unset value
 * is null rather than 0.
 */
package com.evrerel.flagship.features.articles.models;

/**
 * An audio/video/other playable asset
 */
public class PlayableMediaItem extends MediaItem {

  public String sourceUrl;
  public CharSequence title;
  public String playerUrl;
  public Integer position;
  public Integer duration;
  public String posterUrl;

  public PlayableMediaItem() {
  }

}
