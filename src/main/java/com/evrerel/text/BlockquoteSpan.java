/*
 * Draws a quote bar in a paragraph's leading margin and reserves room for it plus a gap, on every
 * line of the paragraph. It can be parcelled so styled text keeps its quote bars across a Parcel
 * round trip, with the three fields written and read in the same order.
 */
package com.evrerel.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public class BlockquoteSpan implements LeadingMarginSpan, Parcelable {

    public final int quoteColor;
    public final float barWidth;
    public final float gapWidth;

    /**
     * Defaults: blue bar 4 px wide and 2 px gap, giving a 6 px margin.
     */
    public BlockquoteSpan() {
        quoteColor = Color.BLUE;
        barWidth = 4f;
        gapWidth = 2f;
    }

    public BlockquoteSpan(float barWidth, float gapWidth, int quoteColor) {
        this.quoteColor = quoteColor;
        this.barWidth = barWidth;
        this.gapWidth = gapWidth;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint p, int x, int dir, int top, int baseline, int bottom,
        CharSequence text, int start, int end,
        boolean first, Layout layout) {

        // Style and color are saved and put back afterwards so the text drawn later with the same
        // Paint keeps its own appearance.
        final Paint.Style style = p.getStyle();
        final int color = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(quoteColor);
        // dir is 1 or -1 for paragraph direction, so the bar grows from x into the margin; with x
        // 0 and dir 1 it spans 0 to 4.
        canvas.drawRect(x, top, x + dir * barWidth, bottom, p);
        p.setStyle(style);
        p.setColor(color);

    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Rounded up so fractional widths aren't cut off: a 4.5 bar and 2 gap give 7.
        return (int) Math.ceil(barWidth + gapWidth);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the reads in CREATOR: color, bar, then gap.
        dest.writeInt(quoteColor);
        dest.writeFloat(barWidth);
        dest.writeFloat(gapWidth);
    }

    public static final Parcelable.Creator<BlockquoteSpan> CREATOR = new Parcelable.Creator<BlockquoteSpan>() {
        @Override
        public BlockquoteSpan createFromParcel(Parcel in) {
            final int color = in.readInt();
            final float bar = in.readFloat();
            final float gap = in.readFloat();
            // Constructor takes bar, gap, color, unlike the write order.
            return new BlockquoteSpan(bar, gap, color);
        }

        @Override
        public BlockquoteSpan[] newArray(int size) {
            return new BlockquoteSpan[size];
        }
    };

}
