/*
 * Binds an author-info item into a selectable text view: the text is styled with the helper's
 * byline style, its links respond to taps, and the view is hidden when the text is empty.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.models.AuthorInfoModel;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;

public class AuthorInfoViewHolder extends ArticleContentViewHolder {

    public final SelectableTextView bioText;

    /**
     * Constructor.
     *
     * @param view - the view.
     */
    public AuthorInfoViewHolder(View view) {
        super(view);
        bioText = (SelectableTextView) view.findViewById(R.id.article_author_bio_text);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void bind(Object element, int position, RecyclerAdapterHelper helper) {
        item = element;
        Context context = itemView.getContext();

        AuthorInfoModel info = (AuthorInfoModel) item;
        SpannableStringBuilder bioT = SpannableStringBuilder.valueOf("");
        WpTextAppearanceSpan span = new WpTextAppearanceSpan(context, helper.bylineStyle);
        // The span covers the whole builder; EXCLUSIVE_EXCLUSIVE means text later inserted at
        // either end is not styled by it.
        bioT.setSpan(span, 0, bioT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        helper.wrapLinks(bioT);

        if (bioText != null) {
            // LinkMovementMethod makes the link spans added by wrapLinks respond to taps.
            bioText.setMovementMethod(LinkMovementMethod.getInstance());
            bioText.setText(bioT);
            bioText.setVisibility(bioT.length() > 0 ? View.VISIBLE : View.GONE);

            // The key combines the item's position with its text through the helper's formatter.
            bioText.setKey(RecyclerAdapterHelper.formatPosition(position, bioT.toString()));
        }
    }
}
