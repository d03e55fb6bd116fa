/*
 * Packages one of two static calls as a Runnable, so the call can be posted and run later. The int
 * selector picks the target. The receiver and arg are cast to that target's parameter types only
 * when run executes, so a mismatched pair fails at run time, not at construction.
 */
package com.sollario.reader_sdk.fragment.page.edition.pdf;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.soldebex.pdf.PDFDoc;

public final class PdfPageRunnable implements Runnable {
    public final int selector;
    public final Object receiver;
    public final Object arg;

    public PdfPageRunnable(int selector, final Object receiver, final Object arg) {
        this.selector = selector;
        this.receiver = receiver;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Selector 0 passes a CachedObject to getExternalPdfFilePath; any other value, such as 1,
        // passes a PDFDoc to runInitViewer.
        switch (this.selector) {
            case 0: {
                PdfPageFragment$4$1.getExternalPdfFilePath((PdfPageFragment$4$1) this.receiver, (CachedObject)this.arg);
                return;
            }
            default: {
                PdfPageFragment.runInitViewer((PdfPageFragment)this.receiver, (PDFDoc)this.arg);
                return;
            }
        }
    }
}
