/*
 * Draws a bitmap drawable as a circle as wide as the view, cropping a scaled copy of the bitmap
 * through a circular mask. Other drawable types are drawn unchanged by the superclass. The shared
 * static PAINT carries the anti-aliasing, fill colour and transfer mode used by both steps of the
 * mask.
 */
package com.news.common.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class RoundedImageView extends AppCompatImageView {

    private static final int BORDER_COLOR = Color.rgb(186, 179, 153);

    private static final Paint PAINT = new Paint();

    static {
        PAINT.setAntiAlias(true);
        PAINT.setFilterBitmap(true);
        PAINT.setDither(true);
        PAINT.setColor(BORDER_COLOR);
        PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The radius argument is the side of the square output and the circle's diameter. The bitmap
     * is scaled so its shorter side equals that size. For example, a 400x200 bitmap with size 100
     * has factor 2 and becomes 200x100, and only its top-left 100x100 region is kept.
     */
    private static Bitmap getCroppedBitmap(Bitmap bitmap, int radius) {
        if (bitmap.getWidth() != radius || bitmap.getHeight() != radius) {
            float smallest = Math.min(bitmap.getWidth(), bitmap.getHeight());
            float factor = smallest / radius;
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / factor),
                    (int) (bitmap.getHeight() / factor), false);
        }

        Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Rect rect = new Rect(0, 0, radius, radius);

        canvas.drawARGB(0, 0, 0, 0);
        // The circle is painted normally first. The mode then switches to SRC_IN so the bitmap
        // shows only where the circle left opaque pixels, and PAINT ends in SRC_IN as in its
        // static setup.
        PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawCircle(radius / 2.0f + 0.7f, radius / 2.0f + 0.7f,
                radius / 2.0f + 0.1f, PAINT);
        PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, PAINT);

        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        if (width == 0 || height == 0) {
            return;
        }

        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A mutable ARGB_8888 copy is made on every draw before cropping. The view width is
            // passed as the size, so the view height does not affect the circle.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap = getCroppedBitmap(bitmap, width);
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            super.onDraw(canvas);
        }
    }
}
