/*
 * Volley NetworkImageView that can draw its image clipped to a circle. A boolean styleable
 * attribute read in the constructor sets rounded; when it is false, drawing is left to the
 * superclass. When it is true, onDraw copies the current bitmap, scales it to a square as wide as
 * the view, and draws it through getCroppedBitmap, which masks it with a circle.
 */
package com.dorbeza.specialsection;

import android.content.Context;
import android.content.res.TypedArray;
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

import com.dorbeza.R;
import com.android.volley.toolbox.NetworkImageView;

public class RoundNetworkImageView extends NetworkImageView {
    public boolean rounded = false;

    public RoundNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is the first attribute of the RoundNetworkImageView styleable. Recycling in the
        // finally block releases the TypedArray even if reading fails.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.RoundNetworkImageView,
                0, 0);
        try {
            rounded = attributes.getBoolean(0, false);
        } finally {
            attributes.recycle();
        }
    }



    @Override
    public final void onDraw(Canvas canvas) {
        if (rounded) {
            // Nothing is drawn when there is no drawable, the view has no size yet, or the bitmap
            // is null.
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // The cast requires the drawable to be a BitmapDrawable; any other type throws
            // ClassCastException.
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            if (b == null) {
                return;
            }

            // Working on a mutable ARGB_8888 copy leaves the drawable's own bitmap untouched.
            Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);

            int w = getWidth();

            // Scale to a square of the view's width before clipping to a circle
            if (bitmap.getWidth() != w || bitmap.getHeight() != w) {
                // The view's height is ignored here. In a view 100 wide and 60 tall, the 100x100
                // result is drawn from the top-left corner and its lower part falls outside the
                // view.
                bitmap = Bitmap.createScaledBitmap(bitmap, w, w, false);
            }
            Bitmap roundBitmap = getCroppedBitmap(bitmap);
            canvas.drawBitmap(roundBitmap, 0, 0, null);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Paints a filled circle on a transparent bitmap, then draws the image with SRC_IN, so image
     * pixels survive only where the circle is. The circle's colour does not show, because SRC_IN
     * keeps the source colour under the destination's alpha.
     */
    private Bitmap getCroppedBitmap(Bitmap bmp) {
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(),
                bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#BAB399"));
        // The integer division happens before the float offsets are added. For a 100-pixel bitmap,
        // the circle is centred at (50.7, 50.7) with a radius of 50.1.
        canvas.drawCircle(bmp.getWidth() / 2 + 0.7f, bmp.getHeight() / 2 + 0.7f,
                bmp.getWidth() / 2 + 0.1f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);
        return output;
    }
}
