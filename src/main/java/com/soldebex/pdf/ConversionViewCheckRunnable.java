/*
 * Runs the conversion manager's pending requests only when its view still exists and is neither
 * scrolling nor scaling, skipping the work during those gestures.
 */
package com.soldebex.pdf;

final class ConversionViewCheckRunnable implements Runnable {

    private PDFViewCtrl.DocumentConversionManager task;

    public ConversionViewCheckRunnable(PDFViewCtrl.DocumentConversionManager task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // A null control skips processing entirely.
        PDFViewCtrl ctrl = PDFViewCtrl.DocumentConversionManager.getCtrlRef(task).get();
        if (ctrl != null
            && !Flinger.isScrollActive(PDFViewCtrl.getFlinger(ctrl))
            && !PDFViewCtrl.isScalingActive(ctrl)) {
            task.processPendingRequests();
        }
    }
}
