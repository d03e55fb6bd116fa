/*
 * Feeds every touch to a GestureDetector. A single tap maps to onClick, and a fling maps to one of
 * four direction hooks that are empty here and meant to be overridden.
 */
package com.news.exo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches into a tap or a swipe in one of four directions.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector detector;

    public OnSwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector keep following the gesture; without
                // it, no tap or fling would be reported.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
                if (first == null || second == null) return false;
                final float dx = second.getX() - first.getX();
                final float dy = second.getY() - first.getY();
                // The axis with the larger travel decides the direction, and equal travel counts
                // as vertical. For example, dx 150, dy 40 and velocityX 300 give a right swipe.
                if (Math.abs(dx) > Math.abs(dy)) {
                    // Both the distance (100 px) and the velocity (100 px per second) must reach
                    // their thresholds. A shorter or slower fling is ignored and returns false.
                    if (Math.abs(dx) < SWIPE_THRESHOLD || Math.abs(velocityX) < SWIPE_VELOCITY_THRESHOLD) return false;
                    if (dx > 0) onSwipeRight(); else onSwipeLeft();
                } else {
                    if (Math.abs(dy) < SWIPE_THRESHOLD || Math.abs(velocityY) < SWIPE_VELOCITY_THRESHOLD) return false;
                    if (dy > 0) onSwipeBottom(); else onSwipeTop();
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void onClick() { }

    public void onSwipeBottom() { }

    public void onSwipeLeft() { }

    public void onSwipeRight() { }

    public void onSwipeTop() { }
}
