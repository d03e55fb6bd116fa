/*
 * Draws the image through one matrix. fitImage rebuilds the matrix to center and fit the image, a
 * pinch scales it around the fingers, and a one-finger drag moves it while zoomed. scale tracks
 * the zoom relative to the fitted size and is what the touch code checks. A new drawable resets
 * scale and refits the image.
 */
package com.evrerel.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of a gallery page: the image is fitted to the view and can be zoomed with two
 * fingers (1x to 4x) and panned while zoomed; {@link #resetZoom()} fits it again.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The zoom is clamped to 1..4 and the factor is recomputed from the clamped value:
                // at scale 3, a pinch factor of 1.6 would reach 4.8, but only 4/3 is applied.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                // Scaling about the focus point keeps the spot between the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return scale;
    }

    /** Shows the whole image again, unzoomed. */
    public void resetZoom() {
        scale = 1f;
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (matrix == null) {
            // Called from the super constructor, before this view's fields exist.
            return;
        }
        scale = 1f;
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // While zoomed, keep the pager from taking the drag.
                if (scale > 1f && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is ignored at the fitted size and during a pinch, when the scale
                // detector moves the image.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                // The last point is updated even when not panning, so the next move measures from
                // the finger's current position.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to a pointer that is still down: pointer 0,
                // or pointer 1 if 0 is the one leaving. This stops the next move from jumping.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    // Lets the parent intercept again once the gesture ends.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // Consumes every event so the view receives the whole gesture.
        return true;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        matrix.reset();
        // Without a drawable, a view size or an intrinsic size, the matrix stays at identity.
        if (drawable != null && vw > 0 && vh > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            // The smaller ratio fits the whole image: a 1080x1920 view and a 2000x1000 image give
            // 0.54, so the image is drawn at 1080x540 and moved down (1920-540)/2 = 690 px.
            float fit = Math.min((float) vw / dw, (float) vh / dh);
            matrix.postScale(fit, fit);
            matrix.postTranslate((vw - dw * fit) / 2f, (vh - dh * fit) / 2f);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        // The image matrix is only used for drawing under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        invalidate();
    }
}
