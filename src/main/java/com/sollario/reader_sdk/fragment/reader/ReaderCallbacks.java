/*
 * Forwards two callbacks to static helpers of PSReader. The page fragment's unique-id check gets
 * its value from getEditionGuidOrEmpty. The PDF library's action interception hands each action
 * and view controller to interceptPdfAction and returns its boolean result.
 */
package com.sollario.reader_sdk.fragment.reader;

import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.soldebex.pdf.ActionParameter;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.utils.ActionUtils;

public final class ReaderCallbacks implements PageFragment.Listener_UniqueIdChecker, ActionUtils.ActionInterceptCallback {
    public final PSReader reader;

    @Override
    public String getCurrentUniqueId() {
        return PSReader.getEditionGuidOrEmpty(this.reader);
    }

    @Override
    public boolean onInterceptExecuteAction(ActionParameter actionParameter, PDFViewCtrl viewCtrl) {
        return PSReader.interceptPdfAction(this.reader, actionParameter, viewCtrl);
    }

    public ReaderCallbacks(PSReader reader) {
        this.reader = reader;
    }
}
