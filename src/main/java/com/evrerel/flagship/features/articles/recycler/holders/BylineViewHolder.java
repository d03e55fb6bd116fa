/*
 * Builds the byline line from the author HTML of a BylineModel. The helper's byline style decides
 * whether the raw text is upper-cased and supplies its appearance. A global font adjustment span
 * is added on top. The view is shown and keyed only when some text results; otherwise it is
 * hidden.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.models.BylineModel;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;

import java.util.Locale;

public class BylineViewHolder extends ArticleContentViewHolder {
    public final SelectableTextView bylineView;

    public BylineViewHolder(View view) {
        super(view);
        bylineView = (SelectableTextView) view.findViewById(R.id.article_heading_byline_dateline);
    }
    @Override
    public final void bind(Object o, int position, final RecyclerAdapterHelper helper) {
        this.content = o;

        final Context context = itemView.getContext();
        BylineModel bylineModel = (BylineModel) o;
        // Read once here so the upper-casing below follows the same style that is later applied as
        // a span.
        final boolean allCaps = helper.getTextAllCaps(helper.bylineStyle);

        Spanned authorsHtmlSpanned = null;
        // A null model is tolerated and treated like an empty author, which ends with the view
        // hidden.
        String authorsHtmlText = bylineModel != null ? bylineModel.author : null;
        if (!TextUtils.isEmpty(authorsHtmlText)) {
            // Upper-casing runs on the raw HTML before parsing and uses the device's default
            // locale, so the same author can come out differently under different locales.
            authorsHtmlText = allCaps ?
                    authorsHtmlText.toUpperCase(Locale.getDefault())
                    : authorsHtmlText;
            authorsHtmlSpanned = Html.fromHtml(authorsHtmlText, 0);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();

        // isEmpty covers both a missing author and HTML that parses to no visible text, for
        // example markup holding only tags.
        if (!TextUtils.isEmpty(authorsHtmlSpanned)) {
            builder.append(authorsHtmlSpanned);
            builder.setSpan(new WpTextAppearanceSpan(context, helper.bylineStyle),
                    0, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The builder is non-empty only when the author step appended text; the key is updated
        // only in this branch.
        if (builder.length() > 0) {
            builder.setSpan(new GlobalFontAdjustmentSpan(),
                    0, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bylineView.setText(builder);
            bylineView.setVisibility(View.VISIBLE);
            bylineView.setKey(
                    RecyclerAdapterHelper.formatPosition(position, builder.toString()));
        } else {
            bylineView.setVisibility(View.GONE);
        }
    }
}
