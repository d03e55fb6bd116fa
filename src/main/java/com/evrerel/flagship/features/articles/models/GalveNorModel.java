/*
 * Article item type with no fields of its own.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

public class GalveNorModel extends ArticleModelItem {

    public GalveNorModel(){

    }
}
