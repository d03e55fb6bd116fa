package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.style.ClickableSpan;
import android.view.View;

class InterstitialLinkViewHolder$1 extends ClickableSpan {
    @Override
    public final void onClick(View widget) {
        throw null;
    }
}
