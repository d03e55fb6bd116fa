/*
 * Immutable holder for one topic name, set at construction.
 */
package com.evrerel.flagship.features.articles.models;

public class TopicToFollow {
  public final String topicName;

  public TopicToFollow(String topicName) {
    this.topicName = topicName;
  }
}
