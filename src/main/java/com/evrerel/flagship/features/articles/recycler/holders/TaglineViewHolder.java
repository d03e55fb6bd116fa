/*
 * Binds a tagline row whose item view must itself be a TaglineView, since the constructor casts it
 * and any other view fails with a ClassCastException. bind stores the data as the bound item and
 * asks the view to refresh, without reading any content from the data.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.flagship.features.articles.recycler.TaglineView;

public class TaglineViewHolder extends ArticleContentViewHolder {
    public final TaglineView taglineView;

    public TaglineViewHolder(View itemView) {
        super(itemView);
        this.taglineView = (TaglineView) itemView;
    }

    @Override
    public final void bind(Object data, int index, RecyclerAdapterHelper helper) {
        this.boundItem = data;
        boolean showTagline = helper.showTagline;
        this.taglineView.refresh();
    }
}
