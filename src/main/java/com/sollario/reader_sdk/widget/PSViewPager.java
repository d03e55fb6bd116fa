package com.sollario.reader_sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off, or limited to one direction (for pages the user
 * may not open). It remembers the direction of the last swipe.
 */
public class PSViewPager extends ViewPager {
    /**
     * As an allowed direction: LEFT lets the user go to the page on the left (back), RIGHT to the
     * page on the right (forward). As the last swipe: the way the finger moved (LEFT is a swipe
     * forward).
     */
    public enum SwipeDirection {
        BOTH, LEFT, RIGHT, NONE
    }

    public interface SwipePreventedListener {
        void onSwipePrevented();
    }

    public SwipePreventedListener mSwipePreventedListener;

    private boolean mSwipeEnabled = true;
    private SwipeDirection mAllowedDirection = SwipeDirection.BOTH;
    private SwipeDirection mLastSwipeDirection = SwipeDirection.NONE;
    private float mDownX;
    private boolean mPreventedThisGesture;

    public PSViewPager(Context context) {
        super(context);
    }

    public PSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enablePageSwipe(boolean enable) {
        mSwipeEnabled = enable;
    }

    public boolean isPageSwipeEnabled() {
        return mSwipeEnabled;
    }

    public void setAllowedDirection(SwipeDirection direction) {
        mAllowedDirection = direction != null ? direction : SwipeDirection.BOTH;
    }

    public SwipeDirection getAllowedDirection() {
        return mAllowedDirection;
    }

    public SwipeDirection getLastSwipeDirection() {
        return mLastSwipeDirection;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The check runs before the base class, so a refused gesture is never intercepted and
        // stays with the child.
        return isAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isAllowed(event) && super.onTouchEvent(event);
    }

    private boolean isAllowed(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mPreventedThisGesture = false;
            // A down only records the start and resets the once-per-gesture flag. It is refused
            // when swiping is off or no direction is allowed.
            return mSwipeEnabled && mAllowedDirection != SwipeDirection.NONE;
        }
        float dx = event.getX() - mDownX;
        // dx is measured from this gesture's down. A dx of 0 counts as NONE and passes whenever
        // swiping is on.
        SwipeDirection swipe = dx < 0 ? SwipeDirection.LEFT : dx > 0 ? SwipeDirection.RIGHT : SwipeDirection.NONE;
        boolean allowed = mSwipeEnabled;
        if (allowed && swipe != SwipeDirection.NONE) {
            // A finger moving left goes forward (to the right page) and the reverse.
            SwipeDirection target = swipe == SwipeDirection.LEFT ? SwipeDirection.RIGHT : SwipeDirection.LEFT;
            allowed = mAllowedDirection == SwipeDirection.BOTH || mAllowedDirection == target;
        }
        if (!allowed) {
            // The listener is told at most once per gesture, however many events are refused.
            if (!mPreventedThisGesture && mSwipePreventedListener != null) {
                mPreventedThisGesture = true;
                mSwipePreventedListener.onSwipePrevented();
            }
            return false;
        }
        // Only an accepted release that moved sets the last direction, so taps and refused swipes
        // leave it unchanged.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && swipe != SwipeDirection.NONE) {
            mLastSwipeDirection = swipe;
        }
        return true;
    }
}
