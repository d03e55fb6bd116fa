/*
 * Shows a rear cover page with the single-page behaviour of PSPdfPageFragment but lays it out in
 * FACING presentation. On destroy it unregisters from the action manager and reports any errors
 * under its own tag.
 */
package com.sollario.reader_sdk.fragment.page.edition.pdf;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.soldebex.pdf.PDFViewCtrl;

public class PSPdfRearCoverFragment extends PSPdfPageFragment {

    private static final String TAG = "PSPdfRearCoverFragment";

    //region Life Cycle
    //==============================================================================================

    @Override
    public void onDestroy() {
        super.onDestroy();

        // super.onDestroy already runs PSPdfPageFragment's removal of this observer; this call
        // differs only in reporting failures under this class's TAG.
        try{
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Throwable e) {
            ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            reporter.setInternalException(e);
            ReaderManager.reportError(reporter);
        }
    }

    //==============================================================================================
    //endregion

    @Override
    public void updateOrientation() {

        try {
            if (mPdfViewCtrl != null) {
                if (!isFitToWidth()) {
                    mPdfViewCtrl.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_PAGE);
                } else {
                    mPdfViewCtrl.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_WIDTH);
                }
                // FACING replaces the parent's SINGLE presentation, while the zoom choice matches
                // the parent's.
                mPdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.FACING);
            }
        } catch (Throwable e) {
            ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            reporter.setInternalException(e);
            ReaderManager.reportError(reporter);
        }
    }
}
