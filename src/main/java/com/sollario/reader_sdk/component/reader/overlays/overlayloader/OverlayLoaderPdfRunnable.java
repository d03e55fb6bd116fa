/*
 * Runs one of two render entry points on OverlayLoaderPdf, chosen by actionId. Id 0 calls
 * tryRenderObject on the loader directly; any other id goes through the static
 * OverlayLoaderPdf.callTryRenderObject.
 */
package com.sollario.reader_sdk.component.reader.overlays.overlayloader;

public final class OverlayLoaderPdfRunnable implements Runnable {
    public final int actionId;
    public final OverlayLoaderPdf loader;

    public OverlayLoaderPdfRunnable(OverlayLoaderPdf overlayLoaderPdf, int i) {
        this.actionId = i;
        this.loader = overlayLoaderPdf;
    }

    @Override
    public final void run() {
        switch (this.actionId) {
            case 0:
                this.loader.tryRenderObject();
                return;
            default:
                OverlayLoaderPdf.callTryRenderObject(this.loader);
                return;
        }
    }
}
