/*
 * Callbacks through which article rows pass link, topic, media and caption taps upward, look up a
 * topic by slug, and report unavailable articles.
 */
package com.evrerel.flagship.features.articles.recycler;

import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.models.TopicToFollow;

public interface ArticleItemsClick {

  void onLinkClicked(String url);

  void onTopicClicked(String url);

  void onMediaClicked(MediaItem mediaItem);

  TopicToFollow getTopicToFollow(String slug);

  void onMediaCaptionClicked(MediaItem mediaItem);

  void onArticleUnavailable(String url);

}
