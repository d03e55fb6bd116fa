/*
 * Paints a selection highlight behind its text and serves as a Selectable for the selection
 * controller. setSelection turns a character range into up to three rectangles in layout
 * coordinates: a partial first line, a full-width middle block and a partial last line. onDraw
 * fills these rectangles before drawing the text. getOffsetForPoint and getOffsetPosition convert
 * between touch points and character offsets, and getOffsetPosition scales its result into screen
 * coordinates through SelectionController.getScreenRect. All geometry needs getLayout(), so calls
 * made before layout change nothing or return -1.
 */
package com.evrerel.view.selection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.dorbeza.R;
import com.evrerel.view.ITextView;
import com.evrerel.view.TextViewSpanFix;

public class SelectableTextView extends TextViewSpanFix implements Selectable, ITextView {

    /**
     * The three rectangles are in layout coordinates, without padding, and an empty one draws
     * nothing.
     */
    public final Rect startRect = new Rect(0, 0, 0, 0);
    public final Rect middleRect = new Rect(0, 0, 0, 0);
    public final Rect endRect = new Rect(0, 0, 0, 0);

    public String key;

    /**
     * A 0/0 range means nothing is selected, and onDraw then skips the highlight.
     */
    public int selectionStart = 0;
    public int selectionEnd = 0;

    public final Paint highlightPaint = new Paint();
    public int highlightColorRes = R.color.text_selection;

    public SelectableTextView(Context context) {
        super(context);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public CharSequence getSelectedText() {
        // A range with start at or after end, or a negative start, yields an empty string.
        if (selectionStart >= 0 && selectionStart < selectionEnd) {
            return getText().toString().substring(selectionStart, selectionEnd);
        }
        return "";
    }

    @Override
    public final void setSelection(int start, int end) {
        // Repeating the same range skips recomputing the rectangles and redrawing.
        if (selectionStart == start && selectionEnd == end) return;
        // The range is stored only after a layout exists, so a call made before layout is not
        // remembered and must be repeated.
        if (getLayout() == null) return;
        selectionStart = start;
        selectionEnd = end;

        final int lineStart, lineEnd ;
        final float startAdv, endAdv;
        float startLineTop, startLineBottom, endLineTop, endLineBottom;

        final Rect localStartRect = startRect, localMidRect = middleRect, localEndRect = endRect;

        // A 0/0 range clears all highlight rectangles.
        if (start == 0 && end == 0) {
            localStartRect.setEmpty();
            localMidRect.setEmpty();
            localEndRect.setEmpty();
            invalidate();
            return;
        }


        // The whole text is highlighted as one block covering the full layout.
        if(start == 0 && end == getText().length()){
            // Select all
            localStartRect.setEmpty();
            localMidRect.set(0,0, getLayout().getWidth() , getLayout().getHeight());
            localEndRect.setEmpty();
            invalidate();
            return;
        }

        if (getLayout() != null) {
            lineStart = getLayout().getLineForOffset(selectionStart);
            startAdv = getLayout().getPrimaryHorizontal(selectionStart);
            startLineTop = getLayout().getLineTop(lineStart);
            startLineBottom = getLayout().getLineBottom(lineStart);

            lineEnd = getLayout().getLineForOffset(selectionEnd);
            endAdv = getLayout().getPrimaryHorizontal(selectionEnd);
            endLineTop = getLayout().getLineTop(lineEnd);
            endLineBottom = getLayout().getLineBottom(lineEnd);


            // For offsets on the same line, one rectangle runs from the start advance to the end
            // advance. For example, advances 40 and 120 on a line spanning y 0 to 30 give the
            // middle rectangle (40,0,120,30).
            if (lineStart == lineEnd) {
                localStartRect.setEmpty();
                localMidRect.set((int) startAdv, (int) startLineTop, (int) endAdv, (int) endLineBottom);
                localEndRect.setEmpty();
            } else if (lineEnd - lineStart == 1) {
                localStartRect.set((int) startAdv, (int) startLineTop, getLayout().getWidth(), (int) startLineBottom);
                localMidRect.setEmpty();
                localEndRect.set(0, (int) endLineTop, (int) endAdv, (int) endLineBottom);
            } else {
                localStartRect.set((int) startAdv, (int) startLineTop, getLayout().getWidth(), (int) startLineBottom);
                localMidRect.set(0, (int) startLineBottom, getLayout().getWidth(), (int) endLineTop);
                localEndRect.set(0, (int) endLineTop, (int) endAdv, (int) endLineBottom);
            }
        }
        invalidate();
    }

    @Override
    public final Rect getSelectionRect(Rect rect) {
        return SelectionController.getScreenRect(this, rect);
    }

    @Override
    public final int getOffsetForPoint(int x, int y) {
        if (getLayout() == null) {
            return -1;
        }

        // The touch point, relative to the view, is clamped into the text area inside the padding
        // and shifted by the scroll. A point outside the view therefore still maps to the nearest
        // line and offset.
        y = Math.max(0, y - getTotalPaddingTop());
        y = Math.min(getHeight() - getTotalPaddingBottom() - 1, y);
        y = y + getScrollY();
        final int line = getLayout().getLineForVertical(y);

        x = Math.max(0, x - getTotalPaddingLeft());
        x = Math.min(getWidth() - getTotalPaddingRight() - 1, x);
        x = x + getScrollX();
        final int offset = getLayout().getOffsetForHorizontal(line, x);

        return offset;
    }

    @Override
    public final float[] getOffsetPosition(float[] xy, int offset) {
        if (getLayout() == null) {
            xy[0] = xy[1] = -1;
            return xy;
        }

        final int line = getLayout().getLineForOffset(offset);
        final Rect boundRect = SelectionController.getScreenRect(this, null);

        // Scales map view pixels to the on-screen rectangle. For example, a view 1080 wide shown
        // 540 wide gives an xScale of 0.5. A zero-sized view gives a scale of 0, which avoids
        // dividing by zero.
        float xScale = getWidth() == 0 ? 0 : boundRect.width() / (float) getWidth();
        float yScale = getHeight() == 0 ? 0 : boundRect.height() / (float) getHeight();

        xy[0] = xScale * (getLayout().getPrimaryHorizontal(offset) + getCompoundPaddingLeft()) + boundRect.left;
        // The y value is the bottom of the offset's line, so a handle placed there sits just below
        // the text.
        xy[1] = yScale * getLayout().getLineBottom(line) + boundRect.top;

        return xy;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if(selectionStart == 0 && selectionEnd == 0) {
            super.onDraw(canvas);
            return;
        }
        final Rect localStartRect = startRect, localMidRect = middleRect, localEndRect = endRect;
        // The color is read from its resource id on each draw, so a setColor change appears on the
        // next invalidate.
        final int color = getResources().getColor(highlightColorRes);
        final Paint localPaint = highlightPaint;

        localPaint.setColor(color);
        final int save = canvas.save();
        // Padding is added because the rectangles come from the Layout, which starts inside the
        // padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(localStartRect, localPaint);
        canvas.drawRect(localMidRect, localPaint);
        canvas.drawRect(localEndRect, localPaint);
        canvas.restoreToCount(save);
        // The highlight is painted first, so the text is drawn on top of it.
        super.onDraw(canvas);
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Takes a color resource id, not a color value, and redraws only when it changes.
     */
    public void setColor(int colorRes) {
        if (highlightColorRes == colorRes) return;
        highlightColorRes = colorRes;
        invalidate();
    }
}
