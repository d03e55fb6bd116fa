/*
 * Wraps another drawable and, when drawn, shifts it up or down by the gap between the middle of
 * the text and the middle of its first line, read from the attached text view's layout. Size,
 * alpha and colour filter pass through to the wrapped drawable. The text view comes from the
 * flowable view's top part at construction and can be replaced later.
 */
package com.evrerel.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.widget.TextView;

/**
 * A drawable (bullet, marker) shown before the text and centred on the first text line instead
 * of on the whole text block.
 */
public class FirstTextLineDrawable extends Drawable {

    public final Drawable drawable;
    private TextView textView;

    public FirstTextLineDrawable(Drawable drawable, FlowableTextView view) {
        this.drawable = drawable;
        this.textView = view.topTextView;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size reports -1, so sizes are clamped to 0 to keep the
        // bounds valid.
        drawable.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
        setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
    }

    void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void draw(Canvas canvas) {
        int dy = 0;
        Layout layout = textView == null ? null : textView.getLayout();
        if (layout != null && layout.getLineCount() > 0) {
            // The text view centres compound drawables on the whole text; move to the first line.
            int textHeight = layout.getHeight();
            int firstLineCentre = (layout.getLineTop(0) + layout.getLineBottom(0)) / 2;
            // Example: text 120 px tall whose first line spans 0 to 40 gives centre 20 and dy 20 -
            // 60 = -40, lifting the drawable 40 px.
            dy = firstLineCentre - textHeight / 2;
        }
        canvas.save();
        canvas.translate(0, dy);
        drawable.setBounds(getBounds());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
