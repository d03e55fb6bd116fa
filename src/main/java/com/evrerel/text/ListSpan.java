/*
 * Draws a list label such as a bullet or number in a 68 px leading margin, on the first line of
 * each paragraph only. The label takes on the text's WpTextAppearanceSpan styling and is drawn
 * right-aligned so that it ends 8 px before the 60 px box's edge. Nothing is drawn when the text
 * is not Spanned.
 */
package com.evrerel.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.LeadingMarginSpan;

public class ListSpan implements LeadingMarginSpan {

    public final String label;

    public ListSpan(String label) {
        this.label = label;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
        CharSequence text, int start, int end, boolean first, Layout layout) {

        if (first) {
            SpannableString spannable;
            int width, gap;

            spannable = new SpannableString(label);
            // copy the text appearance spans from the spanned text onto the label
            if (text instanceof Spanned) {
                // Spans from the whole text are checked, not just this paragraph's range.
                Object[] spans = ((Spanned) text).getSpans(0, text.length(), Object.class);
                for (Object span : spans) {
                    if (span instanceof WpTextAppearanceSpan) {
                        spannable.setSpan(span, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // A 60 px box and 8 px gap; together they match the 68 px margin.
                width = 60;
                gap = 8;

                // A fresh layout is built on every draw call with the paint from the text's
                // layout.
                StaticLayout staticLayout =
                    new StaticLayout(spannable, layout.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                // Saved and restored so the translation doesn't affect drawing of the text itself.
                c.save();
                // Shifts the label so its right edge lands at width minus gap: a 20 px label is
                // moved by 60 - 20 - 8 = 32 and spans 32 to 52.
                c.translate(width - staticLayout.getLineWidth(0) - gap, top);
                staticLayout.draw(c);
                c.restore();
            }
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The same width is reserved for every line, first or not, so wrapped lines stay aligned
        // under the first.
        return 68;
    }

}
