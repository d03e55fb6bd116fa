/*
 * Shows a sponsor name as a styled headline, made into a link when the model carries a non-empty
 * sponsor URL. The name is wrapped in an anchor tag, parsed with Html.fromHtml, and given the
 * sponsor appearance and a global font adjustment span. Linked text then goes through the helper's
 * wrapLinks and gets LinkMovementMethod so taps reach the link. A missing or empty name hides the
 * headline.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.models.SponsorModel;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;

import util.ToStringHelper;

public class SponsoredContentViewHolder extends ArticleContentViewHolder {
    public final SelectableTextView headlineView;

    public SponsoredContentViewHolder(View itemView) {
        super(itemView);
        this.headlineView = (SelectableTextView) itemView.findViewById(R.id.article_sponsor_headline);
    }

    @Override
    public final void bind(Object data, int index, RecyclerAdapterHelper helper) {
        this.boundItem = data;
        // Non-SponsorModel data yields null here, which hides the view below.
        String text = data instanceof SponsorModel ? ((SponsorModel) data).sponsorName : null;
        if (TextUtils.isEmpty(text)) {
            this.headlineView.setVisibility(View.GONE);
            return;
        }
        String htmlText;
        boolean hasUrl;
        // A link is built only when the URL is non-empty; a name without a URL is shown as plain
        // parsed text.
        if (data instanceof SponsorModel && !TextUtils.isEmpty(((SponsorModel) data).sponsorUrl)) {
            hasUrl = true;
        } else {
            hasUrl = false;
        }
        if (hasUrl) {
            // Example: name "Sponsor" with URL u becomes "<a href='u'>Sponsor</a>"; both values go
            // into the markup as they are, so markup inside them is parsed too.
            htmlText = ToStringHelper.concat("<a href='", ((SponsorModel) data).sponsorUrl, "'>", text, "</a>");
        } else {
            htmlText = text;
        }
        // Styles are applied over the full parsed text.
        SpannableString spannedText = new SpannableString(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
        spannedText.setSpan(new WpTextAppearanceSpan(this.itemView.getContext(), helper.sponsorStyle), 0, spannedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedText.setSpan(new GlobalFontAdjustmentSpan(), 0, spannedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Uses the headline spacing and multiplier from the helper for both the link and plain
        // cases.
        this.headlineView.setLineSpacing(helper.headlineSpacing, helper.headlineLineMultiplier);
        if (hasUrl) {
            SpannableStringBuilder content = helper.wrapLinks(spannedText);
            this.headlineView.setText(content);
            this.headlineView.setKey(RecyclerAdapterHelper.formatPosition(index, content.toString()));
            // Without this movement method the link span would render but taps would not open it.
            this.headlineView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            this.headlineView.setText(spannedText);
            // The key pairs the row index with the visible text, matching the link branch.
            this.headlineView.setKey(RecyclerAdapterHelper.formatPosition(index, spannedText.toString()));
        }
        this.headlineView.setVisibility(View.VISIBLE);
    }
}
