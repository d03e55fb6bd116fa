/*
 * Runnable that, when run, calls one of three static PageFragment task callbacks with the stored
 * fragment: mode 0 runs the primary task, 1 the secondary, and any other value the default one.
 */
package com.sollario.reader_sdk.fragment.page;

public final class PageFragmentRunnable implements Runnable {
    public final int mode;
    public final PageFragment pageFragment;

    public PageFragmentRunnable(PageFragment pageFragment, int i) {
        this.mode = i;
        this.pageFragment = pageFragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PageFragment.onPostedPrimaryTask(pageFragment);
                break;
            case 1:
                PageFragment.onPostedSecondaryTask(pageFragment);
                break;
            default:
                PageFragment.onPostedDefaultTask(pageFragment);
                break;
        }
    }
}
