/*
 * Blocks dragging: it never intercepts touches and consumes every event that reaches it. A gesture
 * detector watches the same events and turns single taps into onPagerClick calls.
 */
package com.evrerel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager the user cannot swipe; pages change through its tabs or code. A tap on the pager is
 * reported to its PagerOnClickListener.
 */
public class SwipeDisabledViewPager extends ViewPager {

    public interface PagerOnClickListener {
        void onPagerClick();
    }

    private PagerOnClickListener onClickListener;
    private final GestureDetector tapDetector;

    public SwipeDisabledViewPager(Context context) {
        this(context, null);
    }

    public SwipeDisabledViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onClickListener != null) {
                    onClickListener.onPagerClick();
                }
                return true;
            }
        });
    }

    public void setOnclickListener(PagerOnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        // Returning false lets the page content keep handling touches. The detector still sees
        // them, so taps on a page are reported too.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        // Skips ViewPager's own touch handling, which is what would start a swipe, and consumes
        // the event so the rest of the gesture arrives here.
        return true;
    }
}
