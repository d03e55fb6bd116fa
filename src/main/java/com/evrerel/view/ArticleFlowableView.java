package com.evrerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dorbeza.R;
import com.evrerel.view.selection.SelectableTextView;

/**
 * Article row with a media item beside text: the media takes half the width on the side given by
 * the float position (a media type whose value is odd floats right, otherwise left) and the text
 * fills the other half.
 */
public class ArticleFlowableView extends LinearLayout {

    private final SelectableTextView textView;
    private View contentItem;
    private int floatPosition;

    public ArticleFlowableView(Context context) {
        this(context, null);
    }

    public ArticleFlowableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The article's text holder finds this view by its id and writes to it as well.
        textView = new SelectableTextView(context);
        textView.setId(R.id.article_text);
        // Zero width with weight 1 gives the text half the row once the media, also weight 1, is
        // added.
        addView(textView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * The media view shown beside the text.
     */
    public void setContentItem(View item) {
        if (contentItem != null) {
            // The old media is removed first, so the row holds at most one media view beside the
            // text.
            removeView(contentItem);
        }
        contentItem = item;
        if (item != null) {
            // A view can have only one parent, so it is detached from the old one before being
            // added.
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            // The index sets the side: added at the end it floats right, at 0 it floats left.
            addView(item, floatsRight() ? getChildCount() : 0, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setFloatPosition(int floatPosition) {
        if (this.floatPosition == floatPosition) {
            return;
        }
        this.floatPosition = floatPosition;
        View item = contentItem;
        if (item != null) {
            // Cleared and re-added, so the media moves to the side the new position gives.
            contentItem = null;
            setContentItem(item);
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    private boolean floatsRight() {
        // Java's % keeps the sign, so -3 % 2 is -1 and a negative odd value floats left.
        return floatPosition % 2 == 1;
    }
}
