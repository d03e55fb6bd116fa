/*
 * A RecyclerView that owns a SelectionController and routes touches and drawing through it. While
 * a selection is active, each touch is offered to both handle touch handlers first; otherwise it
 * goes to the controller's gesture detector and then to normal RecyclerView dispatch. The handles
 * are drawn in the foreground pass, above the children.
 */
package com.evrerel.view.selection;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose text children can be selected across items: a long press starts a
 * selection, the two handles drag its ends, and the callback hears when it changes or clears.
 */
public class SelectableRecyclerView extends RecyclerView implements SelectableView {

    /** Selection can be started only while this is true. */
    public boolean enabled = true;

    public final SelectionController selectionController;

    public SelectableRecyclerView(Context context) {
        this(context, null);
    }

    public SelectableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectionController = new SelectionController(this);
        selectionController.enableListener = new SelectionEnableInnerListener(this);
        // Clears the will-not-draw flag so the view's own draw pass runs, which is what calls
        // onDrawForeground.
        setWillNotDraw(false);
    }

    public void setSelectionCallback(SelectionCallback callback) {
        selectionController.selectionCallback = callback;
    }

    public void setSelectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getSelectedText() {
        CharSequence text = selectionController.getSelectedText();
        return text == null ? null : text.toString();
    }

    @Override
    public void resetSelectionCache() {
        // Only clears the selecting flag; the handles vanish because onDrawForeground draws them
        // only while it is set.
        selectionController.isSelecting = false;
        invalidate();
    }

    @Override
    public void invalidateSelectionLayout() {
        // refreshHandles runs before invalidate so the redraw uses its result.
        selectionController.refreshHandles();
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The bitwise | makes both handles see every event even when the first consumes it; the
        // event is swallowed only if one handle is now dragging.
        if (selectionController.isSelecting
                && (selectionController.startTouchEvent.onTouchEvent(ev) | selectionController.endTouchEvent.onTouchEvent(ev))
                && (selectionController.startHandle.isDragging || selectionController.endHandle.isDragging)) {
            return true;
        }
        selectionController.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if (selectionController.isSelecting) {
            selectionController.startHandle.draw(canvas);
            selectionController.endHandle.draw(canvas);
        }
    }

    /** Lets the gesture listener ask whether selection is enabled on the outer view. */
    public static final class SelectionEnableInnerListener implements SelectionController.SelectionEnableListener {
        public final SelectableRecyclerView outer;

        public SelectionEnableInnerListener(SelectableRecyclerView outer) {
            this.outer = outer;
        }
    }
}
