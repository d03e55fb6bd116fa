/*
 * Marks a run of text as clickable by extending ClickableSpan and overriding its click callback.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.style.ClickableSpan;
import android.view.View;

class InterstitialLinkSpan extends ClickableSpan {
    @Override
    public final void onClick(View widget) {
        throw null;
    }
}
