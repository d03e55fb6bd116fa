package com.evrerel.flagship.features.articles.recycler;

/**
 * Marker interface with no members.
 */
public interface ItemIdGenerator {}
