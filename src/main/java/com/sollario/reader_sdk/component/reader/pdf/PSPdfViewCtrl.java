package com.sollario.reader_sdk.component.reader.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.soldebex.pdf.PDFViewCtrl;

public class PSPdfViewCtrl extends PDFViewCtrl {

    protected boolean mAllowDoubleTapZoom = true;
    /**
     * -1 means unset. Once set by the caller, every zoom request uses this level.
     */
    protected double mCustomZoom = -1;


    public PSPdfViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSPdfViewCtrl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAllowDoubleTapZoom() {
        return mAllowDoubleTapZoom;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mAllowDoubleTapZoom) {
            return super.onDoubleTap(e);
        } else {
            return false;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean result = false;
        // Only single-pointer scrolls reach the base class. Multi-pointer scrolls are reported as
        // handled.
        if (e2.getPointerCount() == 1) {
            result = super.onScroll(e1, e2, distanceX, distanceY);
        } else {
            //Consume scrolls made with more than one pointer
            result = true;
        }
        return result;
    }

    public void setAllowDoubleTapZoom(boolean allow) {
        mAllowDoubleTapZoom = allow;
    }

    public void setMaximumDoubleTapZoomLevel(double zoomLevel) {
        mCustomZoom = zoomLevel;
    }

    @Override
    public boolean setZoom(int x, int y, double zoom, boolean animated) {
        // Without a level set by the caller, each call uses its own zoom argument.
        if (mCustomZoom == -1) {
            return super.setZoom(x, y, zoom, animated);
        }
        return super.setZoom(x, y, mCustomZoom, animated);
    }
}
