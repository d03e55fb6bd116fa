package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The reader's zoomable image view; the zoom and pan come from the app's TouchImageView.
 */
public class TouchImageView extends com.evrerel.view.TouchImageView {

    /**
     * Both constructors pass straight to the base view, which does the zooming and panning.
     */
    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
