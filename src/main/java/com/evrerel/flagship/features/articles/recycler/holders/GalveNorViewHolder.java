/*
 * Keeps the content passed to bind in the inherited boundContent field and nothing else; the view
 * is never read or changed after the base constructor.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;

public class GalveNorViewHolder extends ArticleContentViewHolder {

    @Override
    public final void bind(Object content, int position, RecyclerAdapterHelper helper) {

        boundContent = content;
    }

    public GalveNorViewHolder(View view) {
        super(view);

    }
}
