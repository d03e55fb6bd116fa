package com.sollario.reader_sdk.fragment.page.edition.pdf;

import com.sollario.reader_sdk.fragment.simple.PdfFragment;
import com.soldebex.pdf.PDFViewCtrl;

/**
 * Document load listener that reports a finished load to its owner; kind 2 is the simple PDF
 * fragment, which then completes its content load.
 */
public final class DocumentLoadDispatcher implements PDFViewCtrl.DocumentLoadListener {
    private final Object target;
    private final int kind;

    public DocumentLoadDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onDocumentLoaded() {
        // Any other kind is ignored. For kind 2, the target must be a PdfFragment, or the cast
        // throws.
        if (kind == 2) {
            PdfFragment.invokeLoadCompleted((PdfFragment) target);
        }
    }
}
