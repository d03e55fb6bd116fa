package com.sollario.reader_sdk.component.reader.pdf;

/*
    Notified of gesture, zoom and scroll changes on the PDF view
 */
public interface PdfChangeListener {
    void moved();
    /**
     * resetTap is true after a double-tap zoom and false after a pinch gesture.
     */
    void scaleChange(boolean resetTap);
    void scaleBegin();
    boolean onMove();
    void onScaleEnd(boolean resetTap);
    void tapped(boolean annotationInLocation);
}
