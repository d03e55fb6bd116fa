/*
 * Holds a fragment and a mode so that showing or hiding that fragment's empty-state view can be
 * posted to a view and run later.
 */
package com.sollario.reader_sdk.fragment.content;

public final class EmptyStateRunnable implements Runnable {

    public final static int SHOW_EMPTY = 1;
    public final static int HIDE_EMPTY = 0;
    public final int mode;
    public final RecycledContentFragment fragment;

    public EmptyStateRunnable(RecycledContentFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case HIDE_EMPTY:
                RecycledContentFragment.callHideEmpty(this.fragment);
                return;
            // Any mode other than HIDE_EMPTY, not only SHOW_EMPTY, ends up showing the empty view.
            default: // SHOW_EMPTY
                RecycledContentFragment.callShowEmpty(this.fragment);
        }
    }
}
