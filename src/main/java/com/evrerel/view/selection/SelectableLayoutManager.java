/*
 * Keeps a SelectionController in step with a vertical list's children as the list lays out and
 * scrolls them. Whenever a child is added as a normal or disappearing view, the controller first
 * drops detached entries. It then registers the child if it is a Selectable, or searches it for
 * selectables if it is a ViewGroup. Each removal and layout pass also clears detached entries, and
 * layout and vertical scrolling refresh the selection handles.
 */
package com.evrerel.view.selection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SelectableLayoutManager extends LinearLayoutManager {

    /**
     * Every override below calls this controller without a null check, so it must be set before
     * the list adds, removes, lays out or scrolls any child.
     */
    public SelectionController selectionController;

    public SelectableLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children default to full width and their own height, which suits a vertical list of text
        // rows.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final void addDisappearingView(View child, int index) {
        super.addDisappearingView(child, index);
        // Stale entries are cleared before the new child registers, so a recycled view can be
        // added again without leaving an old entry behind.
        selectionController.clearDetached();
        if (child instanceof Selectable) {
            selectionController.addSelectable((Selectable) child);
        } else if (child instanceof ViewGroup) {
            selectionController.addSelectablesIn((ViewGroup) child);
        }
    }

    @Override
    public final void addView(View child, int index) {
        super.addView(child, index);
        selectionController.clearDetached();
        if (child instanceof Selectable) {
            selectionController.addSelectable((Selectable) child);
        } else if (child instanceof ViewGroup) {
            selectionController.addSelectablesIn((ViewGroup) child);
        }
    }

    @Override
    public final void offsetChildrenVertical(int dy) {
        super.offsetChildrenVertical(dy);
        // Scrolling moves the children on screen, so the handles are repositioned to follow the
        // selected text.
        selectionController.refreshHandles();
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        selectionController.clearDetached();
        selectionController.refreshHandles();
    }

    @Override
    public final void removeViewAt(int index) {
        super.removeViewAt(index);
        selectionController.clearDetached();
    }
}
