/*
 * Extends the PDF library's tool manager to forward double-tap, move, scale, scroll and tap
 * gestures to an optional PdfChangeListener. Any throwable from the listener is reported rather
 * than allowed to escape. onSingleTapConfirmed stores a copy of the tap event.
 * onPostSingleTapConfirmed then consumes that copy: it hit-tests the page's annotations, recycles
 * the event and calls tapped with the result. mCalculatedZoom, set by callers, limits horizontal
 * dragging.
 */
package com.sollario.reader_sdk.component.reader.pdf;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.tools.Pan;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.utils.AnalyticsHandlerAdapter;

public class PSToolManager extends ToolManager {
    private final static String TAG = "PSToolManager";

    /**
     * A copy owned by this class; it is recycled and cleared in onPostSingleTapConfirmed after the
     * hit test.
     */
    private MotionEvent mLastTapEvent;
    /**
     * Public and set by callers. At or below 1.0, single-finger moves are locked to the vertical
     * axis in onMove.
     */
    public double mCalculatedZoom = 1.0f;
    public double mPreviousZoom = -1;
    public PdfChangeListener mPdfChangeListener;

    public PSToolManager(@NonNull PDFViewCtrl ctrl) {
        super(ctrl);

        // setInstance is static, so the no-op adapter replaces the analytics handler process-wide,
        // not just for this manager.
        AnalyticsHandlerAdapter.setInstance(new CustomAnalyticsHandlerAdapter());
    }

    @Override
    public Pan createDefaultTool() {
        // Returns null if the superclass fails to create the tool.
        Pan tool = null;
        try {
            tool = super.createDefaultTool();
        } catch (Throwable t) {
            //Error creating default tool, ignore
        }
        return tool;
    }

    @Override
    public void onDoubleTapEnd(MotionEvent e) {
        // After the superclass handles the double tap, the listener gets onScaleEnd and
        // scaleChange, both with resetTap true.
        super.onDoubleTapEnd(e);

        try {
            if (mPdfChangeListener != null) {
                mPdfChangeListener.onScaleEnd(true);
                mPdfChangeListener.scaleChange(true);
            }
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * When a listener is set, its onMove result is returned and super.onMove is skipped. The
     * superclass only handles the move when there is no listener or the listener throws.
     */
    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_distance, float y_distance) {
        try {
            // For example, at zoom 1.0 with one finger, e2's x is reset to e1's x, so only the
            // vertical component of the drag remains.
            if (mCalculatedZoom <= 1.0f && e2 != null && e2.getPointerCount() == 1 && e1 != null) {
                //Fix to disable horizontal scrolling
                e2.setLocation(e1.getX(), e2.getY());
            }

            if (mPdfChangeListener != null) {
                return mPdfChangeListener.onMove();
            }
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }

        return super.onMove(e1, e2, x_distance, y_distance);
    }

    @Override
    public void onPostSingleTapConfirmed() {
        boolean annotationInLocation = false;

        try {
            PDFViewCtrl pdfViewCtrl = getPDFViewCtrl();

            if (mLastTapEvent != null && pdfViewCtrl != null) {
                float x = mLastTapEvent.getX();
                float y = mLastTapEvent.getY();

                //Convert screen point to PDF page point

                int page = pdfViewCtrl.getPageNumberFromScreenPt(x, y);

                // Page numbers are used as 1-based here; a non-positive result skips the hit test.
                if (page > 0) {
                    double[] pts = pdfViewCtrl.convScreenPtToPagePt(x, y, page);

                    double pageX = pts[0];
                    double pageY = pts[1];

                    //Check if annotation hit

                    PDFDoc pdfDoc = pdfViewCtrl.getDoc();
                    if (pdfDoc != null) {
                        // The read lock covers all page and annotation access, and the finally
                        // block releases it even if an annotation call throws.
                        pdfDoc.lockRead();
                        try {
                            Page pdfPage = pdfDoc.getPage(page);
                            if (pdfPage != null && pdfPage.isValid()) {

                                int numberOfAnnotations = pdfPage.getNumAnnots();
                                Annot annot;
                                boolean annotationFound = false;

                                // Stops at the first valid annotation whose rectangle contains the
                                // tap point in page coordinates.
                                for (int i = 0; i < numberOfAnnotations && !annotationFound; i++) {
                                    annot = pdfPage.getAnnot(i);
                                    if (annot != null && annot.isValid()) {
                                        Rect rect = annot.getRect();
                                        if (rect != null && rect.contains(pageX, pageY)) {
                                            annotationFound = true;
                                            annotationInLocation = true;
                                        }
                                    }
                                }
                            }
                        } finally {
                            pdfDoc.unlockRead();
                        }
                    }
                }
                mLastTapEvent.recycle();
                mLastTapEvent = null;
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        // The superclass runs whether or not the hit test succeeded, and the listener hears about
        // the tap only afterwards.
        super.onPostSingleTapConfirmed();
        try {
            if (mPdfChangeListener != null) {
                mPdfChangeListener.tapped(annotationInLocation);
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public boolean onScale(float x, float y) {
        try {
            if (mPdfChangeListener != null) {
                // Called on every scale step with resetTap false, before the superclass applies
                // the scale.
                mPdfChangeListener.scaleChange(false);
            }
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
        return super.onScale(x, y);
    }

    @Override
    public boolean onScaleBegin(float x, float y) {
        try {
            if (mPdfChangeListener != null) {
                mPdfChangeListener.scaleBegin();
            }
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
        return super.onScaleBegin(x, y);
    }

    @Override
    public boolean onScaleEnd(float x, float y) {
        try {
            if (mPdfChangeListener != null) {
                // resetTap is false here, unlike the double-tap path, which passes true.
                mPdfChangeListener.onScaleEnd(false);
            }
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }

        //Only delegate while the view still has a tool manager
        if (getPDFViewCtrl() != null && getPDFViewCtrl().getToolManager() != null) {
            return super.onScaleEnd(x, y);
        }

        return true;
    }

    @Override
    public void onScrollChanged(int horizontal, int vertical, int horizontalDelta, int verticalDelta) {
        super.onScrollChanged(horizontal, vertical, horizontalDelta, verticalDelta);

        try {
            if (mPdfChangeListener != null) {
                // Notified after the superclass has processed the scroll change.
                mPdfChangeListener.moved();
            }
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A copy is kept because the hit test in onPostSingleTapConfirmed runs after this event
        // has been handled.
        mLastTapEvent = MotionEvent.obtain(e);

        boolean result = super.onSingleTapConfirmed(e);

        return result;
    }
}
