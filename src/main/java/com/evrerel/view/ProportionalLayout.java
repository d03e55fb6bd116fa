/*
 * Forces the frame to an exact size whose height is the measured width divided by the ratio, then
 * lets FrameLayout measure its children inside that size. Any change of ratio requests a new
 * layout.
 */
package com.evrerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame whose height follows its width at a fixed aspect ratio (width / height); a ratio of 0
 * leaves the size to the layout parameters.
 */
public class ProportionalLayout extends FrameLayout {

    private float aspectRatio;

    public ProportionalLayout(Context context) {
        super(context);
    }

    public ProportionalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The ratio is applied only when it is positive and the parent gives a real width. An
        // UNSPECIFIED width mode or a zero width falls through to normal measuring.
        if (aspectRatio > 0f && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            // The height is rounded, not truncated: width 400 at ratio 1.5 gives round(266.67) =
            // 267.
            int height = Math.round(width / aspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
