/*
 * Drags the button by recording, on touch down, the offset between the view's position and the raw
 * finger point. Each move then places the view at the finger plus that offset, kept inside the
 * parent. On touch up, a movement under CLICK_DRAG_TOLERANCE on both axes fires a click. A larger
 * movement calls notifyDragComplete, which subclasses can override.
 */
package com.sollario.reader_sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button the reader can drag around its parent while dragging is enabled; a
 * touch that moves less than the touch slop stays a click.
 */
public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    /**
     * Compared with raw pixel deltas. A 9 px move on both axes is a click, and 10 px on either
     * axis is a drag.
     */
    private static final float CLICK_DRAG_TOLERANCE = 10;

    private boolean mDragEnabled = true;
    /**
     * Raw screen point of the down event and the view-minus-finger offset. Both are set on
     * ACTION_DOWN and read until ACTION_UP.
     */
    private float downRawX, downRawY, dX, dY;

    public MovableFloatingActionButton(Context context) {
        super(context);
        init(context);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        setOnTouchListener(this);
    }

    public void enableDrag() {
        mDragEnabled = true;
    }

    public void disableDrag() {
        mDragEnabled = false;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    /**
     * Called when a drag ends away from its start.
     */
    public void notifyDragComplete() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false passes the touch on to the button's normal handling.
        if (!mDragEnabled) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) view.getParent();
                // Example: parent 1000 wide, button 100 wide, offset -40. Raw x 1200 gives 1160,
                // clamped to 900. Raw x 20 gives -20, clamped to 0.
                float newX = Math.max(0, Math.min(parent.getWidth() - view.getWidth(), motionEvent.getRawX() + dX));
                float newY = Math.max(0, Math.min(parent.getHeight() - view.getHeight(), motionEvent.getRawY() + dY));
                // A zero duration moves the button at once, with each move event.
                view.animate().x(newX).y(newY).setDuration(0).start();
                return true;
            case MotionEvent.ACTION_UP:
                float upDX = motionEvent.getRawX() - downRawX;
                float upDY = motionEvent.getRawY() - downRawY;
                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) {
                    // The listener consumed the whole gesture, so the click must be fired here.
                    return performClick();
                }
                notifyDragComplete();
                return true;
            default:
                return false;
        }
    }
}
