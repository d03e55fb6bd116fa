package com.evrerel.flagship.features.articles.recycler;

/**
 * Gives each item of an article body its stable id.
 */
public interface ItemIdGenerator {
  int getItemId(Object item);
}
