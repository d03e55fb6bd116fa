/*
 * A media item that also carries the URL of an AR model.
 */
package com.evrerel.flagship.features.articles.models;

public class ArticleARModelItem extends MediaItem {

    public String arModelUrl;

}
