/*
 * Article item type with no fields of its own.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

/**
 * A podcast model item.
 */
public class PodcastModel extends ArticleModelItem{


    public PodcastModel(){

    }
}
