/*
 * WebView subclass that reports scrolling to listeners and can suppress touch input and vertical
 * over-scroll. Scroll changes go to an OnScrollChangedCallback. Each horizontal range computation
 * is cached in mScrollWidth and pushed to an OnRecalculatedScroll listener. getCurrentPage divides
 * the horizontal offset by that cached width.
 */
package com.sollario.reader_sdk.component.observablewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class PSObservableWebView extends WebView {
    private OnScrollChangedCallback mOnScrollChangedCallback;
    private OnRecalculatedScroll mOnRecalculatedScrollCallback;
    private OnOverScrolledCallback mOnOverScrolledCallback;
    /**
     * Holds the last result of computeHorizontalScrollRange and stays 0 until the range has been
     * computed once.
     */
    private int mScrollWidth;
    private boolean shouldBlockTouch = false;
    private boolean disableVerticalScroll = false;

    public PSObservableWebView(Context context) {
        super(context);
    }

    public PSObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int computeHorizontalScrollRange() {
        mScrollWidth = super.computeHorizontalScrollRange();

        if(mOnRecalculatedScrollCallback != null)
            mOnRecalculatedScrollCallback.calculatedScroll(mScrollWidth);

        return mScrollWidth;
    }

    /**
     * Computes the range on demand, which refreshes mScrollWidth and notifies the recalculation
     * listener; the return value is discarded.
     */
    public void forceCalculate() {
        computeHorizontalScrollRange();
    }

    public OnRecalculatedScroll getOnRecalculatedScrollCallback() {
        return mOnRecalculatedScrollCallback;
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public int getScrollWidth() {
        return mScrollWidth;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // When vertical scrolling is disabled, scrollY is replaced by 0 before the base class
        // handles it, which keeps the view at its top edge.
        super.onOverScrolled(scrollX, (disableVerticalScroll) ? 0 : scrollY, clampedX, clampedY);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true marks the event as consumed without passing it to WebView, so taps and
        // drags have no effect while blocking is on.
        if(shouldBlockTouch)
            return true;

        return super.onTouchEvent(ev);
    }

    public void setDisableVerticalScroll(boolean disableVerticalScroll) {
        this.disableVerticalScroll = disableVerticalScroll;
    }

    public void setOnOverScrolledCallback(OnOverScrolledCallback onOverScrolledCallback) {
        mOnOverScrolledCallback = onOverScrolledCallback;
    }

    public void setOnRecalculatedScrollCallback(OnRecalculatedScroll onRecalculatedScrollCallback) {
        mOnRecalculatedScrollCallback = onRecalculatedScrollCallback;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public void setShouldBlockTouch(boolean shouldBlockTouch) {
        this.shouldBlockTouch = shouldBlockTouch;
    }

    public boolean shouldBlockTouch() {
        return this.shouldBlockTouch;
    }

    public interface OnRecalculatedScroll {
        void calculatedScroll(int scrollWidth);
    }

    public interface OnScrollChangedCallback {
        void onScroll(int newX, int newY, int oldX, int oldY);
    }

    public interface OnOverScrolledCallback {
        void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY);
    }

    public int getCurrentPage() {
        // Rounds up the offset divided by the cached width. With scrollX 1500 and width 1000 the
        // result is ceil(1.5) = 2, and scrollX 0 gives 0. A width of 0 makes the division give
        // infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        return (int) Math.ceil((double)getScrollX() / (double)getScrollWidth());
    }
}
