/*
 * Clips an AppCompat image view to a rectangle whose corners are rounded by a density-scaled
 * radius, chosen per corner from an integer flag in the styleable attributes. The constructors
 * call init before applyStyles, because applyStyles copies the radius that init has already
 * computed into the corner fields. onDraw rebuilds the clip path with composeRoundedRectPath on
 * every draw, using the view's current size. onMeasure forces the height from the width once
 * setAspectRation has stored a ratio.
 */
package com.news.common.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.news.R;
import com.news.common.utils.Logger;

public class RoundRectCornerImageView
extends AppCompatImageView {
    /**
     * Corner radius in dp. init multiplies it by the display density, so at density 2.0 the radius
     * is 20 px.
     */
    private static final float RADIUS_DP = 10.0f;
    /**
     * Width divided by height. The value 0 means no ratio is enforced, and onMeasure then defers
     * entirely to the superclass.
     */
    private float aspectRatio = 0;
    private int bottomLeft;
    private int bottomRight;
    private Path path;
    private int radius;
    private RectF rect;
    private int topLeft;
    private int topRight;

    /**
     * Only this constructor skips applyStyles, so all four corner fields stay 0 and the clip is a
     * plain rectangle.
     */
    public RoundRectCornerImageView(Context context) {
        super(context);
        this.init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init();
        this.applyStyles(context, attributeSet);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.init();
        this.applyStyles(context, attributeSet);
    }

    private void applyStyles(Context context, AttributeSet attributeSet) {
        // The corners are reset before the flags are tested, so a flag value matching none of the
        // bits leaves every corner square.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.Style, 0, 0);
        this.topRight = 0;
        this.topLeft = 0;
        this.bottomLeft = 0;
        this.bottomRight = 0;
        try {
            // Corner flags: 8 = no rounding, 1 = top corners, 2 = bottom corners, 3 = all corners
            // Bit 8 wins over every other flag and leaves all corners square.
            if ((typedArray.getInt(0, 0) & 8) == 8) {
                this.topRight = 0;
                this.topLeft = 0;
                this.bottomLeft = 0;
                this.bottomRight = 0;
                return;
            }
            if ((typedArray.getInt(0, 0) & 3) == 3) {
                this.topRight = this.radius;
                this.topLeft = this.radius;
                this.bottomLeft = this.radius;
                this.bottomRight = this.radius;
                return;
            }
            // Bits 1 and 2 are tested separately. When both are set, the all-corners branch above
            // has already returned, so these two branches never both apply.
            if ((typedArray.getInt(0, 0) & 1) == 1) {
                this.topRight = this.radius;
                this.topLeft = this.radius;
                this.bottomLeft = 0;
                this.bottomRight = 0;
            }
            if ((typedArray.getInt(0, 0) & 2) == 2) {
                this.topRight = 0;
                this.topLeft = 0;
                this.bottomLeft = this.radius;
                this.bottomRight = this.radius;
            }
            return;
        }
        finally {
            // Runs on every exit, including the early returns above, so the TypedArray is released
            // whichever branch is taken.
            typedArray.recycle();
        }
    }

    /**
     * Builds a closed outline clockwise from the top edge. Each corner is cut by a quadratic curve
     * whose control point is the rectangle's own corner, and each value is the distance from that
     * corner where the curve starts and ends. For a 0..100 square with topLeftDiameter 10, the
     * path starts at (10,0) and closes with a curve from (0,10) back to (10,0). A value of 0 gives
     * a sharp corner. The passed path is reset, reused and returned.
     */
    public static Path composeRoundedRectPath(Path path, RectF rectF, float topLeftDiameter, float topRightDiameter, float bottomRightDiameter, float bottomLeftDiameter) {
        path.reset();
        path.moveTo(rectF.left + topLeftDiameter, rectF.top);
        path.lineTo(rectF.right - topRightDiameter, rectF.top);
        path.quadTo(rectF.right, rectF.top, rectF.right, rectF.top + topRightDiameter);
        path.lineTo(rectF.right, rectF.bottom - bottomRightDiameter);
        path.quadTo(rectF.right, rectF.bottom, rectF.right - bottomRightDiameter, rectF.bottom);
        path.lineTo(rectF.left + bottomLeftDiameter, rectF.bottom);
        path.quadTo(rectF.left, rectF.bottom, rectF.left, rectF.bottom - bottomLeftDiameter);
        path.lineTo(rectF.left, rectF.top + topLeftDiameter);
        path.quadTo(rectF.left, rectF.top, rectF.left + topLeftDiameter, rectF.top);
        path.close();
        return path;
    }

    private void init() {
        this.path = new Path();
        // The view has not been laid out yet here, so width and height are normally 0. onDraw
        // fills in the real right and bottom before each clip.
        this.rect = new RectF(0.0f, 0.0f, this.getWidth(), this.getHeight());
        this.radius = (int) (this.getResources().getDisplayMetrics().density * RADIUS_DP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.rect.right = this.getWidth();
        this.rect.bottom = this.getHeight();
        // The clip must be applied before super.onDraw so that the image drawing is confined to
        // the rounded outline.
        canvas.clipPath(RoundRectCornerImageView.composeRoundedRectPath(this.path, this.rect, this.topLeft, this.topRight, this.bottomRight, this.bottomLeft));
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.aspectRatio == 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Height is derived from the width spec's size. For example, a ratio of 2 (800 by 400)
        // with a width of 300 gives a measured height of 150.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // super.onMeasure still runs first, and its measured height is then overwritten by
        // setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(width, (int)(width / this.aspectRatio));
    }

    public void setAspectRation(Integer width, Integer height) {
        // Null or zero sides are rejected and logged, leaving any earlier ratio in place. This
        // also keeps both this division and the later width / aspectRatio from using a zero
        // divisor.
        if (width == null || height == null || width == 0 || height == 0) {
            Logger.d("Can't maintain aspect ratio: " + width + ", " + height);
            return;
        }
        this.aspectRatio = width.floatValue() / height.floatValue();
    }
}
