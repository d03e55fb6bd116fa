/*
 * Binds an article heading. The TitleModel title is parsed as HTML, given the helper's headline
 * style, global font adjustment and line spacing, then shown and keyed; an empty title hides the
 * headline. The subtitle is passed to the click handler to look up a topic to follow, and the
 * topic view is hidden whenever a handler exists.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.models.TitleModel;
import com.evrerel.flagship.features.articles.models.TopicToFollow;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;

public class HeaderViewHolder extends ArticleContentViewHolder {
    public final SelectableTextView headlineView;
    public final TextView topicView;

    public HeaderViewHolder (View view) {
        super(view);
        headlineView = (SelectableTextView) view.findViewById(R.id.article_heading_headline);
        topicView = (TextView) view.findViewById(R.id.tv_topic);
    }

    @Override public final void bind(Object o, int position, final RecyclerAdapterHelper helper) {
        this.content = o;

        final Context context = itemView.getContext();
        String headlineText = null;
        String subtitle = null;

        // Any other model leaves both strings null, so the headline ends up hidden.
        if (o instanceof TitleModel) {
            headlineText = ((TitleModel) o).title;
            subtitle = ((TitleModel) o).subtitle;
        }

        if (TextUtils.isEmpty(headlineText)) {
            headlineView.setVisibility(View.GONE);
        } else {
            // Legacy mode parses the title's tags and entities; the spans below are set on the
            // parsed, visible text.
            Spannable spannableString = new SpannableString(Html.fromHtml(headlineText, Html.FROM_HTML_MODE_LEGACY));
            spannableString.setSpan(new WpTextAppearanceSpan(context, helper.headlineStyle),
                    0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The font adjustment is layered over the appearance span, and both cover the whole
            // headline.
            spannableString.setSpan(new GlobalFontAdjustmentSpan(),
                    0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The helper's extra spacing and multiplier are reapplied on every bind, so a recycled
            // view does not keep another style's spacing.
            headlineView.setLineSpacing(helper.headlineSpacing, helper.headlineLineMultiplier);
            headlineView.setText(spannableString);
            // The key pairs the adapter position with the headline's plain text.
            headlineView.setKey(RecyclerAdapterHelper.formatPosition(position, spannableString.toString()));
            headlineView.setVisibility(View.VISIBLE);
        }

        ArticleItemsClick articleItemsClick = helper.clickProvider.getArticleItemsClick();
        // Without a click handler, the topic view is left exactly as the previous bind left it.
        if (articleItemsClick != null) {
            TopicToFollow topic = articleItemsClick.getTopicToFollow(subtitle);
            // The topic view is hidden on every bind where a handler exists; a matching topic's
            // name is still written into it while it is hidden.
            topicView.setVisibility(View.GONE);
            if (topic != null) {
                topicView.setText(topic.topicName);
            }
        }
    }
}
