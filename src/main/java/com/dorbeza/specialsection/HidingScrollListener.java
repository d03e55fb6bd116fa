/*
 * Calls hide or show once a RecyclerView has scrolled more than 20 pixels in the direction that
 * would change the current state. visible tracks that state so each call happens only once per
 * switch.
 */
package com.dorbeza.specialsection;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    public int scrollDistance = 0;
    public boolean visible = true;

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The total is checked before dy is added, so the switch happens on the event after the
        // threshold is passed. Example: while visible, scrolls of 15 and 10 bring the total to 25,
        // and the next event hides.
        if (scrollDistance > MINIMUM && visible) {
            hide();
            visible = false;
            scrollDistance = 0;
        } else if (scrollDistance < -MINIMUM && !visible) {
            show();
            visible = true;
            scrollDistance = 0;
        }

        // Only scrolling toward the other state is summed; scrolling the opposite way never
        // reduces the total.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrollDistance += dy;
        }
    }

    public abstract void hide();

    public abstract void show();

    private static final int MINIMUM = 20;
}
