/*
 * Shows an article kicker line built from a KickerModel: the kicker text and a second label are
 * each styled from the helper, and joined by a bullet separator when both are present. The view is
 * hidden when neither piece has text.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.models.KickerModel;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;

public class KickerViewHolder extends ArticleContentViewHolder {
    public final SelectableTextView kickerView;

    public KickerViewHolder(View itemView) {
        super(itemView);
        this.kickerView = (SelectableTextView) itemView.findViewById(R.id.article_heading_kicker);
    }

    @Override
    public final void bind(Object data, int index, RecyclerAdapterHelper helper) {
        String kicker = null;
        String kickerText = null;
        // Data that is not a KickerModel leaves both strings null, so nothing is appended and the
        // view ends up GONE.
        if (data instanceof KickerModel) {
            KickerModel kickerModel = (KickerModel) data;
            kicker = kickerModel.text;
            kickerText = kickerModel.kickerText;
        }
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        if (!(kicker == null || kicker.length() <= 0)) {
            spannableBuilder.append(kicker);
            // Exclusive at both edges: text appended later at either edge does not
            // inherit the kicker style.
            spannableBuilder.setSpan(new WpTextAppearanceSpan(this.itemView.getContext(), helper.kickerStyle), 0, kicker.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!(kickerText == null || kickerText.length() <= 0)) {
            boolean showTabSeparator;
            // The second span starts at this offset, so it covers the separator as well as the
            // label and not the kicker.
            int origLength = spannableBuilder.length();
            if (origLength > 0) {
                showTabSeparator = true;
            } else {
                showTabSeparator = false;
            }
            if (showTabSeparator) {
                spannableBuilder.append("  \u2022  ");
            }
            spannableBuilder.append(kickerText);
            // Example: kicker "Opinion" (7 chars) and label "Analysis" give "Opinion  •
            // Analysis"; the kicker span covers 0 to 7 and this span covers 7 to 20.
            spannableBuilder.setSpan(new WpTextAppearanceSpan(this.itemView.getContext(), helper.storyTypeStyle), origLength, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Both parts empty or null leave the builder at length 0, which hides the view instead of
        // showing blank text.
        if (spannableBuilder.length() > 0) {
            this.kickerView.setText(spannableBuilder);
            this.kickerView.setVisibility(View.VISIBLE);
            return;
        }
        this.kickerView.setVisibility(View.GONE);
    }
}
