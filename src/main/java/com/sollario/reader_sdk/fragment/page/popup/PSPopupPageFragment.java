/*
 * Popup page fragment that always reports that its content needs decrypting. When destroyed, it
 * removes itself from the reader's action manager. A failure during removal is wrapped and
 * reported, not thrown, so destruction still completes.
 */
package com.sollario.reader_sdk.fragment.page.popup;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * PSPopupPageFragment
 *
 * Fragment for the popup page view
 *
 */

public class PSPopupPageFragment extends PopupPageFragment {

    @Override
    public boolean decrypt() {
        //Always decrypt the content
        return true;
    }

    @Override
    public void onDestroy() {
        // The parent's teardown runs first; the observer removal follows in its own try block.
        super.onDestroy();

        //Stop observing actions
        try {
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Throwable e) {
            // Wraps the caught Throwable in a ContentException with reason EXCEPTION and hands it
            // to the error reporter.
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }
}
