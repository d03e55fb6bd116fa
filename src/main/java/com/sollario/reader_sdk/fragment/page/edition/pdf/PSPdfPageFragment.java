/*
 * Displays a single PDF page. Decryption goes through the encryption manager keyed by the
 * content's parent id. The view control uses SINGLE presentation with fit-to-width or fit-page
 * zoom, and on destroy the fragment unregisters itself from the action manager. Errors are
 * reported rather than thrown, except in decryptPdfDoc, which prints the stack trace and returns
 * false.
 */
package com.sollario.reader_sdk.fragment.page.edition.pdf;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;

public class PSPdfPageFragment extends PdfPageFragment {

    private static final String TAG = "PSPdfPageFragment";

    //region Life Cycle
    //==============================================================================================

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removal runs after the superclass teardown, and any failure is reported instead of
        // escaping the lifecycle callback.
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
    public boolean decryptPdfDoc(PDFDoc document, String id) {
        try{
           // Any exception yields false, so callers see a failed decryption rather than a crash.
           return ReaderManagerInstance.getInstance().getEncryptionManager().decryptPdf(mPdfDoc, id);
        } catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean decrypt(){
        // The parent id, not the content's own id, is the decryption key for single pages.
        return decryptPdfDoc(mPdfDoc, mContent.getParentId());
    }

    @Override
    public void updateOrientation() {

        try {
            if (mPdfViewCtrl != null) {

                // SINGLE presentation shows one page at a time, and the zoom mode follows
                // isFitToWidth.
                if (isFitToWidth()) {
                    mPdfViewCtrl.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_WIDTH);
                } else {
                    mPdfViewCtrl.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_PAGE);
                }
                mPdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
            }
        } catch (Throwable e) {
            ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            reporter.setInternalException(e);
            ReaderManager.reportError(reporter);
        }

    }
}
