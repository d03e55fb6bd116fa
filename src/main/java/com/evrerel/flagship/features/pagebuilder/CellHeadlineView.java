/*
 * Text view for headlines that resolves, from theme attributes, three headline text style
 * resources and a marker drawable wrapped for drawing on the first text line. The marker falls
 * back to a bundled solid circle when the theme supplies none, and the headline model is exposed
 * through a getter.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evrerel.flagship.features.sections.model.Headline;
import com.evrerel.view.FirstTextLineDrawable;
import com.evrerel.view.FlowableTextView;
import com.dorbeza.R;

/**
 * FlowableTextView for headlines with a marker drawable on the first line
 */

public class CellHeadlineView extends FlowableTextView {

    public final int thinStyle;
    public final int normalStyle;
    public final int highlightStyle;

    public final FirstTextLineDrawable firstLineDrawable;
    public final int firstLineWidth;
    public final int firstLineHeight;
    public final Context context;
    public Headline headline;

    public CellHeadlineView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CellHeadlineView, 0, 0);
        try {
            // Each style id falls back to a homepage story style when its attribute is absent. The
            // indexes refer to the CellHeadlineView styleable.
            highlightStyle =
                    a.getResourceId(3,
                            com.dorbeza.R.style.homepagestory_headline_style_highlight);
            normalStyle = a.getResourceId(4,
                    com.dorbeza.R.style.homepagestory_headline_style_normal);

            thinStyle = a.getResourceId(5,
                    com.dorbeza.R.style.homepagestory_headline_style_thin);

            Drawable markerDrawable = a.getDrawable(2);

            // The marker size defaults to 0 px in each dimension when unset.
            firstLineWidth = a.getDimensionPixelSize(0, 0);
            firstLineHeight = a.getDimensionPixelSize(1, 0);

            if (markerDrawable == null) {
                markerDrawable = getContext().getDrawable(com.dorbeza.R.drawable.circle_solid);
            }
            // The fallback lookup can still return null. In that case no first-line drawable is
            // created and the field stays null.
            if (markerDrawable != null) {
                firstLineDrawable = new FirstTextLineDrawable(markerDrawable, this);
            } else {
                firstLineDrawable = null;
            }

        } finally {
            // Recycled in finally so the TypedArray is released even if reading fails.
            a.recycle();
        }
    }

    public Headline getHeadline() {
        return headline;
    }

}
