/*
 * Scrolls the reader's pager to a fixed page once a security check succeeds, clearing the saved
 * jump number first; a failed check leaves the pager where it is.
 */
package com.sollario.reader_sdk.fragment.reader;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.security.ISecurityCheckListener;

class PageScrollListener implements ISecurityCheckListener {
    final PSReader reader;
    final int pageIndex;

    public PageScrollListener(PSReader reader, int pageIndex) {
        this.reader = reader;
        this.pageIndex = pageIndex;
    }

    void scrollToPage(int pageIndex) {
        try {
            // Animates only when the target is adjacent: from item 4, a move to 5 scrolls
            // smoothly, while a move to 9 jumps.
            reader.mViewPager.setCurrentItem(pageIndex, Math.abs(reader.mViewPager.getCurrentItem() - pageIndex) == 1);
        } catch (Throwable e) {
            // A failed scroll is reported as a reader load failure.
            reader.readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, PSReader.getLogTag(), e));
        }
    }

    @Override
    public void success() {
        try {
            reader.clearPostLoadPageJumpNum();
            // Posting to the pager's message queue runs the scroll on its thread after the current
            // work, not inside this callback.
            reader.mViewPager.post(() -> scrollToPage(pageIndex));
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, PSReader.getLogTag(), e));
        }
    }

    @Override
    public void failed(ContentException contentException) {

    }
}
