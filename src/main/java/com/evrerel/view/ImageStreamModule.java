/*
 * Adds a thumbnail as the first child of the stream row, above the headline and time line that the
 * base class builds. The thumbnail's height is worked out from the row's inner width on every
 * measure pass. A new ratio only triggers a new layout when it is positive and differs from the
 * current one.
 */
package com.evrerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * A stream row with a thumbnail above the texts; the thumbnail keeps the set aspect ratio
 * (height = width / ratio).
 */
public class ImageStreamModule extends StreamModuleView {

    public final ImageViewWithAnimatedIndicator imageView;
    private float aspectRatio = 1.0f;

    public ImageStreamModule(Context context) {
        this(context, null);
    }

    public ImageStreamModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageViewWithAnimatedIndicator(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Index 0 puts the image before the two text views that the super constructor has already
        // added.
        addView(imageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAspectRatio(float aspectRatio) {
        // Zero or negative ratios are ignored, so the division in onMeasure always has a positive
        // divisor.
        if (aspectRatio > 0 && aspectRatio != this.aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (width > 0) {
            LayoutParams params = (LayoutParams) imageView.getLayoutParams();
            // The height is the width inside the padding divided by the ratio, truncated: 300 px
            // at ratio 1.5 gives 200 px.
            int height = (int) (width / aspectRatio);
            // The params are only set on a change, so a stable size does not trigger another
            // layout.
            if (params.height != height) {
                params.height = height;
                imageView.setLayoutParams(params);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
