/*
 * Article item with no fields; toString always returns the same fixed string.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

public class FlowableItem extends ArticleModelItem {

    public FlowableItem() {

    }

    @Override
    public final String toString() {
        return "FlowableItem{sideItem=null, textItem=null, viewType=0}";
    }
}
