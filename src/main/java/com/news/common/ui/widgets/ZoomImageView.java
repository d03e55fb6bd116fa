/*
 * Shows a drawable through an image matrix that the user can pinch to zoom between 1x and 4x, and
 * drag to pan while zoomed. onMeasure fits and centres the drawable and resets scale to 1. The
 * ScaleGestureDetector's listener feeds scaleImage, which multiplies the matrix about a pivot and
 * records in right and bottom how far the scaled image overflows the view. onTouchEvent tracks a
 * NONE/DRAG/ZOOM state and, on moves, asks getDeltaPoint for a translation clamped by those
 * overflow limits. Each touch event reapplies the shared matrix and invalidates the view.
 */
package com.news.common.ui.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public final class ZoomImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private static final int TOTAL_MATRIX_INFO_VALUES = 9;

    private float[] matrixInfoValues;
    /**
     * Size of the drawable after the fit in onMeasure, at scale 1. Multiplying by scale gives the
     * current on-screen size.
     */
    private float originalBitmapWidth;
    private float originalBitmapHeight;
    /**
     * Zoom relative to the fitted size. scaleImage only accepts new values strictly between
     * MIN_SCALE and MAX_SCALE.
     */
    private float scale = MIN_SCALE;
    /**
     * How many pixels the scaled image is wider (right) or taller (bottom) than the view, set in
     * scaleImage. These values are the most negative translation allowed when panning.
     */
    private float right;
    private float bottom;

    private Action action = Action.NONE;
    private final Matrix matrix = new Matrix();
    private final PointF startPoint = new PointF();
    private final PointF lastPoint = new PointF();
    private ScaleGestureDetector scaleGestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // Limits the translation delta so the image edges do not move inside the view bounds.
    private static float deltaValue(float value, float delta, float max) {
        // Keeps the translation within -max..0. With value -30, delta 50 and max 200, the sum 20
        // is positive, so delta becomes 30 and the edge lands at 0. With value -190 and delta -20,
        // the sum -210 passes -200, so delta becomes -10.
        final float tmpValue = value + delta;

        if (tmpValue > 0) {
            delta = -value;
        } else if (tmpValue < -max) {
            delta = -(value + max);
        }

        return delta;
    }

    private int getBitmapHeight() {
        Drawable drawable = getDrawable();
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }

    private int getBitmapWidth() {
        Drawable drawable = getDrawable();
        return drawable != null ? drawable.getIntrinsicWidth() : 0;
    }

    /**
     * Returns the finger movement since lastPoint, clamped per axis. Only when the scaled image is
     * narrower than the view on both axes does it move freely. Otherwise a narrower axis gets 0
     * and each overflowing axis is limited by deltaValue.
     */
    private PointF getDeltaPoint(PointF checkedPoint) {
        matrix.getValues(matrixInfoValues);

        final float transX = matrixInfoValues[Matrix.MTRANS_X];
        final float transY = matrixInfoValues[Matrix.MTRANS_Y];

        final PointF deltaPoint = new PointF(checkedPoint.x - lastPoint.x, checkedPoint.y - lastPoint.y);

        final float currentBitmapWidth = Math.round(originalBitmapWidth * scale);
        final float currentBitmapHeight = Math.round(originalBitmapHeight * scale);

        if (currentBitmapWidth < getWidth() && currentBitmapHeight < getHeight()) {
            return deltaPoint;
        } else if (currentBitmapWidth < getWidth()) {
            return new PointF(0f, deltaValue(transY, deltaPoint.y, bottom));
        } else if (currentBitmapHeight < getHeight()) {
            return new PointF(deltaValue(transX, deltaPoint.x, right), 0f);
        }

        return new PointF(deltaValue(transX, deltaPoint.x, right), deltaValue(transY, deltaPoint.y, bottom));
    }

    private void init(Context context) {
        setClickable(true);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrixInfoValues = new float[TOTAL_MATRIX_INFO_VALUES];
        // The MATRIX scale type makes the view draw through the matrix passed to setImageMatrix
        // instead of fitting the image itself.
        setScaleType(ImageView.ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    private void scaleImage(ScaleGestureDetector detector) {
        final float origScale = scale;
        final float mScaleFactor = detector.getScaleFactor();

        // The candidate scale is accepted only strictly between 1 and 4. A step reaching either
        // bound is undone and the matrix is left untouched, so scale and matrix stay in step.
        scale *= mScaleFactor;

        if (scale < MAX_SCALE && scale > MIN_SCALE) {
            final float width = getWidth();
            final float height = getHeight();
            final float bitmapWidth = originalBitmapWidth * scale;
            final float bitmapHeight = originalBitmapHeight * scale;

            right = bitmapWidth - width;
            bottom = bitmapHeight - height;

            // While the image still fits the view on either axis, it is scaled about the view
            // centre. Once it overflows on both axes, the pinch focus becomes the pivot.
            if (bitmapWidth <= width || bitmapHeight <= height) {
                matrix.postScale(mScaleFactor, mScaleFactor, width / 2f, height / 2f);
            } else {
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            }
        } else {
            scale = origScale;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final float viewWidth = getMeasuredWidth();
        final float viewHeight = getMeasuredHeight();
        final int bitmapHeight = getBitmapHeight();
        final int bitmapWidth = getBitmapWidth();
        // The fit factor comes from the view's shorter side. A 1080x600 view with a 400x300
        // drawable gives 600/300 = 2, so the image is drawn 800x600 and shifted by (140, 0) to
        // centre it.
        final float multiplier = viewWidth > viewHeight ? viewHeight / bitmapHeight : viewWidth / bitmapWidth;

        // setScale replaces any earlier zoom or pan, so each measure pass returns the image to its
        // fitted, centred state.
        matrix.setScale(multiplier, multiplier);

        scale = 1f;
        originalBitmapWidth = bitmapWidth * multiplier;
        originalBitmapHeight = bitmapHeight * multiplier;

        final float translateX = (viewWidth - originalBitmapWidth) / 2f;
        final float translateY = (viewHeight - originalBitmapHeight) / 2f;

        matrix.postTranslate(translateX, translateY);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so onScaleBegin can switch the state to ZOOM before
        // the switch below runs.
        scaleGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                action = Action.NONE;
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                lastPoint.set(event.getX(), event.getY());
                startPoint.set(lastPoint);
                action = Action.DRAG;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // getX and getY read pointer index 0, so the reference point stays on the first
                // finger's position.
                lastPoint.set(event.getX(), event.getY());
                startPoint.set(lastPoint);
                action = Action.ZOOM;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                action = Action.NONE;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // && binds tighter than ||, so the scale test only applies to DRAG. A pinch always
                // pans, but a one-finger drag at scale 1 is ignored.
                if (action == Action.ZOOM || action == Action.DRAG && scale > MIN_SCALE) {
                    final PointF point = new PointF(event.getX(), event.getY());
                    final PointF deltaPoint = getDeltaPoint(point);

                    matrix.postTranslate(deltaPoint.x, deltaPoint.y);
                    // lastPoint advances to the raw point rather than the clamped one, so movement
                    // lost to clamping is not replayed on the next move.
                    lastPoint.set(point.x, point.y);
                }
            }
        }

        setImageMatrix(matrix);
        invalidate();

        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    private enum Action {
        NONE, DRAG, ZOOM
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleImage(detector);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Marks the gesture as a zoom so that moves during the pinch also pan the image.
            action = Action.ZOOM;
            return true;
        }
    }
}
