/*
 * Measures a border strip for grid cells. Horizontal borders take the parent's width and a height
 * of a base amount plus an extra amount chosen by border style. Vertical borders take the parent's
 * height and a fixed width. Sizes are read once from theme attributes at construction, while
 * borderStyle and isHorizontal are set from outside and must be in place before measurement.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.evrerel.flagship.features.sections.model.BorderStyle;
import com.dorbeza.R;

public class CellBorderView extends View {

    public final int hairlineHeight;
    public final int noneStyleHeight;
    public final int hairlineTopTableHeight;
    public final int thickHeight;
    public final int defaultWidth;
    public final int baseHeight;
    public BorderStyle borderStyle;
    public boolean isHorizontal;

    public CellBorderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Attributes are read by index into the CellBorderView styleable, and recycle in finally
        // releases the TypedArray even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CellBorderView, 0, 0);
        try {
            noneStyleHeight = a.getDimensionPixelSize(2, 0);
            hairlineHeight = a.getDimensionPixelSize(0, 0);
            hairlineTopTableHeight = a.getDimensionPixelSize(1, 0);
            thickHeight = a.getDimensionPixelSize(3, 0);
            // Unset attributes fall back to 0 px, except the width, which defaults to 1 px, and
            // the base height, which defaults to 50 px.
            defaultWidth = a.getDimensionPixelSize(5, 1);
            baseHeight = a.getDimensionPixelSize(4, 50);
        } finally {
            a.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass result is replaced by setMeasuredDimension below. Only the size of each
        // spec is used and its mode is ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;

        if (isHorizontal) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            int styleHeight = 0;
            // A null style adds nothing, but NONE still adds its own configured height. For
            // example, a thick style with a thickHeight of 4 and a base of 50 measures 54 px tall.
            if (borderStyle != null) {
                switch (borderStyle) {
                    case BORDER_BOTTOM_STYLE_HAIRLINE_TOP_TABLE:
                        styleHeight = hairlineTopTableHeight;
                        break;

                    case BORDER_BOTTOM_STYLE_HAIRLINE:
                        styleHeight = hairlineHeight;
                        break;

                    case BORDER_BOTTOM_STYLE_NONE:
                        styleHeight = noneStyleHeight;
                        break;

                    case BORDER_BOTTOM_STYLE_THICK:
                        styleHeight = thickHeight;
                        break;
                }
            }
            height = baseHeight + styleHeight;
        } else {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
            width = defaultWidth;
        }
        setMeasuredDimension(width, height);
    }
}
