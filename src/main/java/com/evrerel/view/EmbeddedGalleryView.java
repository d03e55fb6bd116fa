/*
 * A text view that stores a photo count and shows it as its own text; the count setter keeps the
 * stored value and the shown text in step, and the open listener is simply the view's click
 * listener.
 */
package com.evrerel.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "open gallery" button on an article's embedded gallery; shows how many photos the gallery
 * holds.
 */
public class EmbeddedGalleryView extends AppCompatTextView {

    private int childrenCount;

    public EmbeddedGalleryView(Context context) {
        this(context, null);
    }

    public EmbeddedGalleryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces all of the view's text with the number, so any earlier text is lost.
     */
    public void setEmbeddedGalleryChildrenCount(int count) {
        childrenCount = count;
        setText(String.valueOf(count));
    }

    public int getEmbeddedGalleryChildrenCount() {
        return childrenCount;
    }

    public void setOpenClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
