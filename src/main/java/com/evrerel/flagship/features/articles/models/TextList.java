/*
 * Article list item that renders one entry at a time as a SpannableString marked with a ListSpan.
 * An entry is used as is when contentType is text/plain and is parsed as HTML otherwise, including
 * when contentType is null.
 */
package com.evrerel.flagship.features.articles.models;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.evrerel.flagship.ArticleModelItem;
import com.evrerel.text.ListSpan;

public class TextList extends ArticleModelItem {

    public String listType;

    public String contentType;

    public String[] items;

    public TextList() {
    }

    /**
     * index must fall within items, or the array access throws.
     */
    public final SpannableString getListItem(int index) {
        CharSequence text = "text/plain".equals(this.contentType)
                ? this.items[index]
                : Html.fromHtml(this.items[index], Html.FROM_HTML_MODE_LEGACY);

        SpannableString spannable = new SpannableString(text);
        // Ordered lists number from 1, e.g. index 2 gives "3."; any other listType, including
        // null, gets a bullet.
        String marker = "ordered".equals(this.listType) ? (index + 1) + "." : "\u2022";

        // The span is exclusive at both edges and stops one character
        // before the end.
        if (spannable.length() > 0) {
            spannable.setSpan(new ListSpan(marker), 0, spannable.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }


}
