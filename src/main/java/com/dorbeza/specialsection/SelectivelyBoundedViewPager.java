/*
 * ViewPager whose paging can be switched off. While consumeEdgeScroll is true, it reports that it
 * cannot scroll horizontally and neither intercepts nor handles touches, so events stay with child
 * views or pass back to parents. Setting the flag to false restores normal ViewPager behaviour.
 */
package com.dorbeza.specialsection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SelectivelyBoundedViewPager extends ViewPager {

    public boolean consumeEdgeScroll = false;

    public SelectivelyBoundedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        if (consumeEdgeScroll) {
            return false;
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (consumeEdgeScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (consumeEdgeScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setConsumeEdgeScroll(boolean consumeEdgeScroll) {
        this.consumeEdgeScroll = consumeEdgeScroll;
    }
}
