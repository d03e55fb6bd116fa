package com.evrerel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that flows around a box in the top corner (e.g. a story's image): the lines beside the box
 * go to {@link #topTextView}, narrowed by the box width; the lines below it go to
 * {@link #bottomTextView} at full width. An optional {@link FirstTextLineDrawable} (a bullet or
 * marker) is drawn before the first line.
 */
public class FlowableTextView extends LinearLayout {

    public final TextView topTextView;
    public final TextView bottomTextView;

    public float lineSpacingAdd = 0f;
    public float lineSpacingMult = 1f;

    private CharSequence content = "";
    private FirstTextLineDrawable firstLineDrawable;
    private int flowWidth;
    private int flowHeight;
    private int maxLines;
    private int textGravity = Gravity.START;
    private MovementMethod movementMethod;

    public FlowableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        topTextView = new TextView(context);
        bottomTextView = new TextView(context);
        // Gone until a measure splits the text.
        bottomTextView.setVisibility(GONE);
        addView(topTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(bottomTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the text; {@code image} is not used; {@code firstLine} is drawn before the first line. */
    public void setText(CharSequence text, Drawable image, FirstTextLineDrawable firstLine) {
        setContent(text, image, firstLine);
    }

    public void setContent(CharSequence text, Drawable image, FirstTextLineDrawable firstLine) {
        // Null becomes empty, so length and subSequence in onMeasure need no null check.
        this.content = text == null ? "" : text;
        this.firstLineDrawable = firstLine;
        if (firstLine != null) {
            firstLine.setTextView(topTextView);
        }
        // Relative start, so the drawable sits before the first line on the reading side.
        topTextView.setCompoundDrawablesRelative(firstLine, null, null, null);
        topTextView.setText(content);
        bottomTextView.setText("");
        bottomTextView.setVisibility(GONE);
        requestLayout();
    }

    public CharSequence getContent() {
        return content;
    }

    /**
     * Box to flow around: {@code width} pixels wide at the end of the first lines, {@code height}
     * pixels tall; {@code maxLines} caps the lines shown (0: no cap). Zero width means no box.
     */
    public void setFlowConstraints(int width, int height, int maxLines) {
        // Negatives clamp to 0. Width 0 turns the flow off, and maxLines 0 means no cap.
        this.flowWidth = Math.max(0, width);
        this.flowHeight = Math.max(0, height);
        this.maxLines = Math.max(0, maxLines);
        requestLayout();
    }

    /** Paddings: before the text, between the top and bottom parts, after the text. */
    public void setTextPadding(int start, int between, int end) {
        topTextView.setPaddingRelative(start, 0, end, 0);
        bottomTextView.setPaddingRelative(start, between, end, 0);
    }

    public int getTextGravity() {
        return textGravity;
    }

    public void setTextGravity(int gravity) {
        this.textGravity = gravity;
        topTextView.setGravity(gravity);
        bottomTextView.setGravity(gravity);
    }

    public MovementMethod getMovementMethod() {
        return movementMethod;
    }

    public void setMovementMethod(MovementMethod movement) {
        this.movementMethod = movement;
        topTextView.setMovementMethod(movement);
        bottomTextView.setMovementMethod(movement);
    }

    public FirstTextLineDrawable getFirstLineDrawable() {
        return firstLineDrawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applied on each measure, so changed spacing fields take effect on the next layout.
        topTextView.setLineSpacing(lineSpacingAdd, lineSpacingMult);
        bottomTextView.setLineSpacing(lineSpacingAdd, lineSpacingMult);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The full text goes back to the top part on each pass, so an earlier split never sticks.
        topTextView.setText(content);
        bottomTextView.setText("");
        bottomTextView.setVisibility(GONE);
        LayoutParams topParams = (LayoutParams) topTextView.getLayoutParams();
        // A box as wide as the view or wider would leave no room for text, so it is ignored. For
        // example, a 400 px box in a 300 px view.
        topParams.setMarginEnd(flowWidth > 0 && flowWidth < width ? flowWidth : 0);
        // Set before the first measure, so the split below counts only lines that can show.
        topTextView.setMaxLines(maxLines > 0 ? maxLines : Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = topTextView.getLayout();
        // No split when there is no box or the top part already fits within the box height.
        if (topParams.getMarginEnd() > 0 && layout != null && topTextView.getMeasuredHeight() > flowHeight) {
            // Lines that end below the box move to the full-width bottom part.
            int lastLine = -1;
            for (int i = 0; i < layout.getLineCount(); i++) {
                if (layout.getLineBottom(i) + topTextView.getTotalPaddingTop() > flowHeight) {
                    break;
                }
                lastLine = i;
            }
            // When no line fits, the split is 0 and all text moves to the bottom part.
            int split = layout.getLineEnd(Math.max(lastLine, 0));
            if (lastLine < 0) {
                split = 0;
            }
            // When the lines that fit hold all the text, the bottom part stays gone.
            if (split < content.length()) {
                topTextView.setText(content.subSequence(0, split));
                // An empty top part is hidden so it takes no height.
                topTextView.setVisibility(split == 0 ? GONE : VISIBLE);
                bottomTextView.setText(content.subSequence(split, content.length()));
                bottomTextView.setVisibility(VISIBLE);
                if (maxLines > 0) {
                    // The bottom part gets the lines left under the cap, at least 1. For example,
                    // a cap of 5 with 2 lines on top leaves 3.
                    bottomTextView.setMaxLines(Math.max(1, maxLines - (lastLine + 1)));
                }
                // Measured again because the text of both parts has changed.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (topTextView.getVisibility() != VISIBLE) {
            // A top part hidden by an earlier split is shown again, then remeasured since its
            // height counts again.
            topTextView.setVisibility(View.VISIBLE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
