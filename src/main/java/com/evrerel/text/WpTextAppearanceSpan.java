package com.evrerel.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

/**
 * Text appearance from a style resource, optionally with the text size replaced by a computed
 * size in pixels (e.g. a size scaled by the user's font setting).
 */
public class WpTextAppearanceSpan extends TextAppearanceSpan {

    private final int textSizeOverride;

    /** When set, replaces the style's text colour. */
    public ColorStateList tintColor;

    public WpTextAppearanceSpan(Context context, int appearance) {
        // -1 means no override, since only sizes above 0 replace the style's size.
        this(context, appearance, -1);
    }

    public WpTextAppearanceSpan(Context context, int appearance, int textSize) {
        super(context, appearance);
        this.textSizeOverride = textSize;
    }

    @Override
    public int getTextSize() {
        return textSizeOverride > 0 ? textSizeOverride : super.getTextSize();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Applied after super, so the tint wins over the style's colour. The paint's drawable
        // state picks the colour, or the default colour when no state matches.
        if (tintColor != null) {
            ds.setColor(tintColor.getColorForState(ds.drawableState, tintColor.getDefaultColor()));
        }
        // Also after super, which has already set the style's size.
        if (textSizeOverride > 0) {
            ds.setTextSize(textSizeOverride);
        }
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        super.updateMeasureState(ds);
        // Measuring uses the same size as drawing, so line heights match the drawn text.
        if (textSizeOverride > 0) {
            ds.setTextSize(textSizeOverride);
        }
    }
}
