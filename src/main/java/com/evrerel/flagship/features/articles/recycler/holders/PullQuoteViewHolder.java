/*
 * Binds a pull quote and its optional attribution into two selectable text views, each fully
 * covered by its own text-appearance span from the helper. Each shown view gets a key from the
 * item index and its text, and the caption view is hidden when the attribution is null or blank.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.models.PullQuoteItem;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;

public class PullQuoteViewHolder extends ArticleContentViewHolder {
    public final SelectableTextView quoteCaptionView;
    public final SelectableTextView quoteView;

    public PullQuoteViewHolder(View itemView) {
        super(itemView);
        this.quoteView = (SelectableTextView) itemView.findViewById(R.id.pull_quote_text);
        this.quoteCaptionView = (SelectableTextView) itemView.findViewById(R.id.pull_quote_caption_text);
    }

    @Override
    public final void bind(Object data, int index, RecyclerAdapterHelper helper) {
        this.boundItem = data;
        PullQuoteItem item = (PullQuoteItem) data;
        Context context = this.itemView.getContext();
        int pullQuoteAppearance = helper.pullQuoteStyle;
        int pullQuoteCaptionAppearance = helper.pullQuoteCaptionStyle;
        // The quote is always shown. The whole text gets the pull-quote appearance through an
        // exclusive-exclusive span.
        SpannableString quoteText = SpannableString.valueOf(item.quoteText);
        quoteText.setSpan(new WpTextAppearanceSpan(context, pullQuoteAppearance), 0, quoteText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.quoteView.setText(quoteText);
        // The key pairs the row index with the quote text, so the same quote at two indexes gets
        // two keys.
        this.quoteView.setKey(RecyclerAdapterHelper.formatPosition(index, quoteText.toString()));
        String caption = item.attribution;
        // Blank attributions count as absent: "   " trims to length 0 and hides the caption.
        if (caption != null && caption.trim().length() > 0) {
            SpannableString spannableCaption = SpannableString.valueOf(caption);
            spannableCaption.setSpan(new WpTextAppearanceSpan(context, pullQuoteCaptionAppearance), 0, spannableCaption.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.quoteCaptionView.setText(spannableCaption);
            // The caption's key uses the same index as the quote, told apart by the caption text.
            this.quoteCaptionView.setKey(RecyclerAdapterHelper.formatPosition(index, spannableCaption.toString()));
            this.quoteCaptionView.setVisibility(View.VISIBLE);
            return;
        }
        // Hiding is needed so a caption from an earlier bind of this reused holder does not stay
        // visible.
        this.quoteCaptionView.setVisibility(View.GONE);
    }
}
