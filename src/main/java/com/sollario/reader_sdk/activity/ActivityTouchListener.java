/*
 * Decides what happens to a touch event based on the mode. In mode 0 it defers to
 * BaseActivity.isTouchConsumed. In any other mode the view handles the event itself and its parent
 * is kept from intercepting while a gesture is in progress.
 */
package com.sollario.reader_sdk.activity;

import android.view.MotionEvent;
import android.view.View;

import com.evrerel.flagship.features.articles.recycler.holders.WebContentViewHolder;

public final class ActivityTouchListener implements View.OnTouchListener {
  public final int mode;

  public ActivityTouchListener(int mode) {
    this.mode = mode;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    switch (this.mode) {
      case 0:
        return BaseActivity.isTouchConsumed(view, event);

      default:
        int action = WebContentViewHolder.UNSET;
        view.onTouchEvent(event);
        action = event.getAction();
        // Actions 0, 1 and 2 are MotionEvent DOWN, UP and MOVE. DOWN and MOVE fall through to
        // block the parent from intercepting, UP allows it again, and any other action changes
        // nothing.
        if (action != 0) {
          if (action == 1) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
          }

          if (action != 2) {
            return false;
          }
        }

        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
  }
}
