package com.evrerel.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that survives measuring spanned text the platform fails on: when measuring throws
 * IndexOutOfBoundsException, it measures the same text again as plain text.
 */
public class TextViewSpanFix extends AppCompatTextView {

    public TextViewSpanFix(Context context) {
        super(context);
    }

    public TextViewSpanFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewSpanFix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            // Converting to String drops every span, links and styles included. The view keeps the
            // plain text afterwards.
            setText(getText().toString());
            // This second measure is not guarded, so an exception on the plain text propagates.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
