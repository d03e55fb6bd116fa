/*
 * View holder for a gallery title, created only through its protected no-argument constructor,
 * which passes null to the superclass and leaves deckView null. bind shows the deck view, sets its
 * text to a single space, then hides it. The bound item is neither read nor stored.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.SpannableStringBuilder;
import android.view.View;

import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.view.selection.SelectableTextView;

public class GalleryTitleViewHolder extends ArticleContentViewHolder {
    private final SelectableTextView deckView;

    protected GalleryTitleViewHolder() {
        super(null); deckView = null;
    }

    @Override
    public final void bind(Object o, int position, RecyclerAdapterHelper helper) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        deckView.setVisibility(View.VISIBLE);
        deckView.setText(" ");
        deckView.setVisibility(View.GONE);
    }
}
