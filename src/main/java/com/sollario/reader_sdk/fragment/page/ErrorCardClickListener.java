/*
 * Click listener that passes a tap on an error card to one of three PageFragment handlers, chosen
 * by the action code fixed at construction: 0 means tapped, 1 means refreshed, and any other value
 * means dismissed.
 */
package com.sollario.reader_sdk.fragment.page;

import android.view.View;

public final class ErrorCardClickListener implements View.OnClickListener {
    public final int action;
    public final PageFragment pageFragment;

    public ErrorCardClickListener(PageFragment pageFragment, int i) {
        this.action = i;
        this.pageFragment = pageFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                pageFragment.onErrorCardTapped(view);
                return;
            case 1:
                pageFragment.onErrorCardRefreshed(view);
                return;
            default:
                pageFragment.onErrorCardDismissed(view);
                return;
        }
    }
}
