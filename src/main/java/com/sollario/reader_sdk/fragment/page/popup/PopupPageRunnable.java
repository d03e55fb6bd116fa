/*
 * Holds a PopupPageFragment and one of its three static entry points as a Runnable, so the call
 * can be posted. Selector 0 calls runUpdateArticleDisplay and 1 calls runCheckAndInitArticle.
 */
package com.sollario.reader_sdk.fragment.page.popup;

public final class PopupPageRunnable implements Runnable {
    public final int selector;
    public final PopupPageFragment fragment;

    public PopupPageRunnable(final PopupPageFragment fragment, final int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: {
                PopupPageFragment.runUpdateArticleDisplay(this.fragment);
                return;
            }
            case 1: {
                PopupPageFragment.runCheckAndInitArticle(this.fragment);
                return;
            }
            // Any selector other than 0 or 1 lands here, for example 2.
            default: {
                PopupPageFragment.runLoadCachedArticle(this.fragment);
                return;
            }
        }
    }
}
