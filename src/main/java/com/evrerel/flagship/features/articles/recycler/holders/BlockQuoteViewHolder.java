/*
 * Renders a block-quote item as one selectable text view: bind casts the item to QuoteItem, wraps
 * its quote text in a span using the helper's block-quote style, shows the result and gives the
 * view a key built from position and text.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.models.QuoteItem;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;

public class BlockQuoteViewHolder extends ArticleContentViewHolder {
    public final SelectableTextView quoteView;

    public BlockQuoteViewHolder(View view) {
        super(view);
        quoteView = (SelectableTextView) view.findViewById(R.id.block_quote_text);
    }

    @Override public final void bind(Object o, int position, final RecyclerAdapterHelper helper) {
        this.content = o;

        final Context context = itemView.getContext();
        // The cast throws ClassCastException if the adapter binds any model other than QuoteItem
        // to this holder.
        final QuoteItem quote = (QuoteItem) o;
        SpannableString spannableString = SpannableString.valueOf(quote.quoteText);
        // The span covers the whole text, from 0 to its length; exclusive on both ends, so text
        // inserted at either edge later is not styled.
        spannableString.setSpan(new WpTextAppearanceSpan(context, helper.blockQuoteStyle),
                0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        quoteView.setText(spannableString);
        // toString drops the spans, so the key pairs the adapter position with the plain quote
        // text.
        quoteView.setKey(RecyclerAdapterHelper.formatPosition(position, spannableString.toString()));
    }
}
