/*
 * Binds an embedded tweet row: the base holder binds first, then the link text view gets the tweet
 * text with the author's handle on a second line.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.models.TwitterItem;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;

/**
 * Holder for an embedded tweet: shows its text, signed with its author when known.
 */
public class TweetViewHolder extends ArticleContentViewHolder {
    public final TextView textView;

    public TweetViewHolder(View view) {
        super(view);
        textView = (TextView) view.findViewById(R.id.article_interstitial_link);
    }

    @Override
    public final void bind(Object data, int index, RecyclerAdapterHelper helper) {
        super.bind(data, index, helper);
        // Other items, or a layout without that view, keep only the base binding. Text Hi by user
        // abc shows as Hi, a line break, then @abc; null text becomes empty.
        if (!(data instanceof TwitterItem) || textView == null) {
            return;
        }
        TwitterItem tweet = (TwitterItem) data;
        String text = tweet.text == null ? "" : tweet.text;
        textView.setText(TextUtils.isEmpty(tweet.userName) ? text : text + "\n@" + tweet.userName);
    }
}
