/*
 * View holder for the deck title under an article heading. Every bind hides the deck view. It
 * reads nothing from the bound item and does not store it as content.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.SpannableStringBuilder;
import android.view.View;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.view.selection.SelectableTextView;

public class DeckTitleViewHolder extends ArticleContentViewHolder {
    public final SelectableTextView deckView;

    public DeckTitleViewHolder(View view) {
        super(view);
        deckView = (SelectableTextView) view.findViewById(R.id.article_heading_deck);
    }

    @Override
    public final void bind(Object o, int position, RecyclerAdapterHelper helper) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        deckView.setVisibility(View.GONE);
    }
}
