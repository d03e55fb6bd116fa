package com.main.paywall;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/**
 * Joins text parts into one styled text, the i-th style applying to the i-th part.
 */
public class TextFormatter {

    /**
     * Empty until parts() is called, so format() returns empty text.
     */
    private String[] parts = new String[0];

    /**
     * How one part looks: a colour of 0 keeps the text colour, a size of 0 keeps the text size,
     * any other size scales it.
     */
    public static class TextStyle {
        public final int color;
        public final boolean bold;
        public final float size;
        public final boolean underline;

        public TextStyle(int color, boolean bold, float size) {
            this(color, bold, size, false);
        }

        public TextStyle(int color, boolean bold, float size, boolean underline) {
            this.color = color;
            this.bold = bold;
            this.size = size;
            this.underline = underline;
        }
    }

    /**
     * The array is kept as given. A call with no arguments gives an empty array and so empty text.
     */
    public TextFormatter parts(String... parts) {
        this.parts = parts;
        return this;
    }

    /**
     * Parts without a style are added plain.
     */
    public CharSequence format(TextStyle[] styles) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            int start = builder.length();
            builder.append(parts[i]);
            int end = builder.length();
            // styles may be null or shorter than parts; parts with no style entry stay plain.
            TextStyle style = styles != null && i < styles.length ? styles[i] : null;
            // An empty part is skipped because a SPAN_EXCLUSIVE_EXCLUSIVE span of zero length
            // makes setSpan throw.
            if (style == null || start == end) {
                continue;
            }
            // Colour 0 is treated as "no colour" and never applied as a colour.
            if (style.color != 0) {
                builder.setSpan(new ForegroundColorSpan(style.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (style.bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Relative scale, e.g. 1.5f draws the part at 150%; 0 is skipped, since scaling by it
            // would hide the text.
            if (style.size != 0) {
                builder.setSpan(new RelativeSizeSpan(style.size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (style.underline) {
                builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
