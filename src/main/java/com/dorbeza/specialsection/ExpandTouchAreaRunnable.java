/*
 * Builds a TouchDelegate from hitView's hit rectangle grown by a fixed margin and installs it on
 * parentView, so taps just outside hitView still reach it. It needs hitView to be laid out first,
 * because before layout its bounds are all zero and the enlarged area would sit at the parent's
 * corner.
 */
package com.dorbeza.specialsection;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

// Enlarges the touch area of hitView by 50px on each side via parentView
class ExpandTouchAreaRunnable implements Runnable {
    public final View hitView;
    public final View parentView;

    public ExpandTouchAreaRunnable(View hitView, View parentView){
        this.hitView = hitView;
        this.parentView = parentView;
    }

    @Override
    public void run() {
            Rect delegateArea = new Rect();
            View delegate = hitView;
            // getHitRect gives the bounds in the coordinates of hitView's direct parent, so the
            // area lines up only when parentView is that parent.
            delegate.getHitRect(delegateArea);
            delegateArea.top -= 50;
            delegateArea.left -=50;
            delegateArea.bottom += 50;
            delegateArea.right += 50;
            TouchDelegate expandedArea = new TouchDelegate(delegateArea, delegate);
            // A view holds a single touch delegate, so this replaces any earlier one and only one
            // child per parent can be enlarged this way.
            parentView.setTouchDelegate(expandedArea);
    }
}
