/*
 * Holds the item view for one article list entry; bind records the given data as the bound item,
 * then treats it as an InterstitialLinkModel, so data of any other type fails the cast with a
 * ClassCastException.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.models.InterstitialLinkModel;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;

public class InterstitialLinkViewHolder extends ArticleContentViewHolder {

    public InterstitialLinkViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bind(Object data, int index, RecyclerAdapterHelper helper) {
        this.boundItem = data;
        ((InterstitialLinkModel) data).getClass();
        new StringBuilder(null);
        throw null;
    }
}
