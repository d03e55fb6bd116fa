/*
 * Grows or shrinks text by a shared static step when applied as a span, and walks a view tree to
 * make text views re-measure after that step changes. Set adjustment first, then call
 * adjustTextSize on the root view so spans are measured again with the new value.
 */
package com.evrerel.text;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class GlobalFontAdjustmentSpan extends MetricAffectingSpan {
    /**
     * Null means no change; shared by every instance.
     */
    public static Integer adjustment;

    /**
     * Views that are GONE are skipped with their whole subtree; a TextSizeChangedListener handles
     * itself and its children aren't visited.
     */
    public static void adjustTextSize(int level, View v) {

        if (v == null) return;

        if (v.getVisibility() == View.GONE) {
            return;
        }

        if (v instanceof TextSizeChangedListener) {
            ((TextSizeChangedListener) v).onTextSizeChanged();
            return;
        }
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            // Setting the same text again makes its spans be measured anew, so the current
            // adjustment takes effect.
            textView.setText(textView.getText());
            textView.requestLayout();
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                adjustTextSize(level, child);
            }
        }
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        if (adjustment != null) {
            float size = ds.getTextSize();
            // Each step adds 1.6 px: 14 px with adjustment 2 becomes 17.2 px, and negative values
            // shrink.
            size = size + 1.6f * adjustment;
            ds.setTextSize(size);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Drawing uses the same size as measuring so text isn't drawn larger than the room laid
        // out for it.
        updateMeasureState(ds);
    }
}
