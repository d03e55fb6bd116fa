/*
 * Runnable used by PopupWebViewFragment: selector 0 is the delayed mScrollListener that clears the
 * scroll block. Any other value loads the cached article on the thread it is posted to.
 */
package com.sollario.reader_sdk.fragment.page.popup;

public final class PopupWebViewRunnable implements Runnable {
    public final int selector;
    public final PopupWebViewFragment fragment;

    public PopupWebViewRunnable(final PopupWebViewFragment fragment, final int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (this.selector == 0) {
            PopupWebViewFragment.runResetScrollBlock(this.fragment);
            return;
        }
        PopupWebViewFragment.runLoadCachedArticle(this.fragment);
    }
}
