package com.evrerel.view.selection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * A controller to manage text selections across the {@link Selectable}
 * views inside a {@link SelectableRecyclerView}.
 */
public class SelectionController {

    public static interface SelectionEnableListener {
    }

    public SelectableRecyclerView recyclerView;
    public GestureDetector gestureDetector;
    public ArrayList selectableInfos = new ArrayList();

    /* Handle that marks the end of the word when a selection starts */
    public Handle startHandle = new Handle();

    /* Handle that marks the start of the word when a selection starts */
    public Handle endHandle = new Handle();

    /**
     * Fraction of the handle width used to place the handle relative to its text offset; 0.5
     * centres it, so a 50 px wide handle shifts by 25 px.
     */
    public float startOffsetFactor = .5f; /* The center */
    public float endOffsetFactor = .5f;

    /**
     * True if the handles have not been swapped. Start handle will appear to
     * the right of the end handle.
     */
    public boolean handlesSwapped;

    public boolean isSelecting;
    /**
     * Shared by every call to getScreenRect, so that method is not reentrant across threads.
     */
    public static final int[] screenLocation = new int[2];

    public SelectionCallback selectionCallback;
    public SelectionEnableListener enableListener;

    public HandleTouchEvent startTouchEvent = new HandleTouchEvent(startHandle);
    public HandleTouchEvent endTouchEvent = new HandleTouchEvent(endHandle);

    public SelectionController(SelectableRecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        // The listener gets this controller, so long press and single tap start and end selections
        // from the container's gesture stream.
        gestureDetector = new GestureDetector(recyclerView.getContext(), new SelectionGestureListener(this));

    }

    /**
     * Returns a Rect in screen coordinates covering the given View, scaled by
     * the view's and its parents' scale factors. If the <code>toRect</code> param
     * is <code>null</code>, a new Rect will be instantiated.
     *
     * @param view   the View from which to obtain the screen rect.
     * @param toRect an optional Rect instance that will be populated with the screen coordinates and
     *               returned. If <code>null</code>, a new Rect instance will be created.
     * @return the screen rect of <code>view</code>
     */
    public static Rect getScreenRect(View view, Rect toRect) {
        // Reusing the caller's Rect avoids an allocation on each touch move.
        if (toRect == null) {
            toRect = new Rect();
        }

        // Store the horizontal and vertical scaling factors for the current view and all of its parents
        float currentViewScaleX = 1f;
        float currentViewScaleY = 1f;

        View currentView = view;
        // Multiplies the scale of the view and every ancestor, so a view at 2x inside a parent at
        // 0.5x ends up at 1x.
        while (currentView != null) {
            currentViewScaleX *= currentView.getScaleX();
            currentViewScaleY *= currentView.getScaleY();

            View parentView = currentView.getParent() instanceof View ? (View) currentView.getParent() : null;
            currentView = parentView;
        }

        // Store current view's location on the screen in 'screenLocation' array
        view.getLocationOnScreen(screenLocation);
        int left = screenLocation[0];
        int top = screenLocation[1];
        // Only the size is scaled: a 100 px wide view with a combined scale of 1.5 at left 20
        // gives right = 170.
        int right = Math.round(currentViewScaleX * view.getWidth() + left);
        int bottom = Math.round(currentViewScaleY * view.getHeight() + top);

        toRect.set(left, top, right, bottom);
        return toRect;
    }

    /**
     * Registers a Selectable, or rebinds it to the existing info that has the
     * same key and reapplies that info's range.
     */
    public final void addSelectable(Selectable selectable) {
        // Keys identify content, not views, so a recycled view showing the same key takes over the
        // old info and its selection is redrawn.
        for (SelectableInfo info : (ArrayList<SelectableInfo>) selectableInfos) {
            if (TextUtils.equals(info.key, selectable.getKey())) {
                info.selectable = selectable;
                info.setRange(info.start, info.end);
                return;
            }
        }
        // A new info starts with an empty range; its text is captured now and is not refreshed
        // later.
        SelectableInfo info = new SelectableInfo();
        info.start = 0;
        info.end = 0;
        info.selectedText = "";
        info.selectable = selectable;
        info.text = selectable.getText();
        info.key = selectable.getKey();
        selectableInfos.add(info);

    }


    public final void refreshHandles() {
        // Handles have no meaningful offset outside a selection, so nothing is moved or redrawn.
        if (!isSelecting)
            return;
        updateHandlePosition(startHandle);
        updateHandlePosition(endHandle);
        // postInvalidate allows this to be called off the UI thread.
        recyclerView.postInvalidate();

    }

    /**
     * Unbinds selectables whose key has changed or which are no longer inside the container.
     */
    public final void clearDetached() {
        // Infos are never removed here; only their view binding is dropped, so their text still
        // counts toward global offsets.
        for (SelectableInfo info : (ArrayList<SelectableInfo>) selectableInfos) {
            if (info.selectable != null) {
                // A recycled view now showing different content loses its highlight and its
                // binding.
                if (!TextUtils.equals(info.selectable.getKey(), info.key)) {
                    info.selectable.setSelection(0, 0);
                    info.selectable = null;
                    continue;
                }
                ViewParent parent = ((View) info.selectable).getParent();
                // Walks ancestors until the container is found; reaching null means the view was
                // detached from it.
                while (parent != null && !parent.equals(recyclerView)) {
                    parent = parent.getParent();
                }
                if (parent == null) {
                    info.selectable.setSelection(0, 0);
                    info.selectable = null;
                } else {
                    continue;
                }
            }

        }
    }

    /**
     * Depth first: nested Selectables are registered in layout order, which fixes the order of
     * global text offsets.
     */
    public final void addSelectablesIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); ++i) {
            View child = group.getChildAt(i);
            if (child instanceof Selectable) {
                addSelectable((Selectable) child);
            } else if (child instanceof ViewGroup) {
                addSelectablesIn((ViewGroup) child);
            }
        }
    }


    /**
     * Updates one of the drag handle positions based on the parameter
     * textOffset.
     *
     * @param handle A drag handle.
     * @see SelectionController.Handle#textOffset
     */
    public final void updateHandlePosition(Handle handle) {
        ViewGroup container = this.recyclerView;
        Selectable searchResult = null;
        int searchFrom = 0;

        // Global offsets are cumulative lengths in list order: with lengths 5 and 8, offset 7 lies
        // in the second info at local offset 2.
        for (SelectableInfo info : (ArrayList<SelectableInfo>) selectableInfos) {
            int childLength = info.getText().toString().length();
            // An empty stored text falls back to the bound view's text so an offset can still map
            // to it.
            if (childLength == 0) {
                //mostly to make sure we are associating correctly
                if (info.selectable != null && info.selectable.getText() != null)
                    childLength = info.selectable.getText().toString().length();
            }
            int childOffsetStart = searchFrom;
            int childOffsetEnd = childOffsetStart + childLength;

            int textOffset = handle.textOffset;
            // End offset is exclusive, so an offset equal to the total length matches no info and
            // hides the handle.
            if (textOffset >= childOffsetStart
                    && textOffset < childOffsetEnd) {
                searchResult = info.selectable;
                break;
            }
            searchFrom += childLength;
        }
        if (searchResult == null) {
            handle.isVisible = false;
            return;
        }
        // Walks up the view hierarchy to check that the selectable is still inside the container.
        ViewParent parent = ((View) searchResult).getParent();
        while (parent != null && !parent.equals(container)) {
            parent = parent.getParent();
        }
        // A match whose view has left the container hides the handle and unbinds stale views.
        if (parent != null) {

            handle.isVisible = true;
            float[] position = searchResult.getOffsetPosition(new float[2], handle.textOffset - searchFrom);
            // -1 in either coordinate means the selectable could not place the offset, so the
            // previous position is kept.
            if (position[0] != -1 && position[1] != -1) {
                Rect containerRect = getScreenRect(container, null);

                // Converts screen pixels back to the container's unscaled coordinates; a zero size
                // uses 1 to avoid division by zero.
                float scaleFactorX = container.getWidth() == 0 ? 1 : (float) containerRect.width() / container.getWidth();
                float scaleFactorY = container.getHeight() == 0 ? 1 : (float) containerRect.height() / container.getHeight();

                // The horizontal offset is added before the division, so it is expressed in screen
                // pixels.
                handle.left = (float) (position[0] + handle.horizontalOffset - containerRect.left) / scaleFactorX;
                handle.top = (float) (position[1] - containerRect.top) / scaleFactorY;
            }
        } else {
            handle.isVisible = false;
            clearDetached();
        }
    }

    /**
     * Updates the selection ranges in each {@link Selectable} indicated by the
     * left drag handle and right drag handle.
     */
    public final void updateSelectionRanges() {

        // The end handle marks the word start after a long press, so it is taken as the start
        // unless the handles crossed.
        int selectionStart = endHandle.textOffset;
        int selectionEnd = startHandle.textOffset;
        if (selectionStart > selectionEnd) {
            selectionStart = selectionEnd;
            selectionEnd = endHandle.textOffset;
        }

        int searchFrom = 0;
        for (SelectableInfo info : (ArrayList<SelectableInfo>) selectableInfos) {

            int childLength = info.getText().toString().length();
            int childOffsetStart = searchFrom;
            int childOffsetEnd = childOffsetStart + childLength;

            int rangeStartOffset = 0;
            int rangeEndOffset = 0;

            // Four cases per info: selection starts inside it, covers it fully, ends inside it, or
            // misses it (range 0,0).
            if (childOffsetStart <= selectionStart
                    && selectionStart < childOffsetEnd) {

                if (childOffsetStart < selectionEnd
                        && selectionEnd <= childOffsetEnd) {
                    rangeStartOffset = selectionStart - childOffsetStart;
                    rangeEndOffset = selectionEnd - childOffsetStart;
                } else {
                    rangeStartOffset = selectionStart - childOffsetStart;
                    rangeEndOffset = childLength;
                }
            }
            // Fully covered example: selection 3..20 with an info at 5..12 selects that info's
            // whole 7 characters.
            if (childOffsetStart > selectionStart && childOffsetEnd <= selectionEnd) {
                rangeStartOffset = 0;
                rangeEndOffset = childLength;
            }
            // Partial tail: selection 3..8 with an info at 5..12 selects local 0..3.
            if (childOffsetStart > selectionStart
                    && childOffsetEnd > selectionEnd
                    && childOffsetStart < selectionEnd) {

                rangeStartOffset = 0;
                rangeEndOffset = selectionEnd - childOffsetStart;
            }
            // Every info gets a range, so infos outside the selection are cleared.
            info.setRange(rangeStartOffset, rangeEndOffset);
            searchFrom += childLength;
        }
    }

    /**
     * Returns a {@link CharSequence} representing the text selected by the
     * user, and clears the selection.
     *
     * @return All selected text, or an empty string if no selection is active.
     */
    public final CharSequence getSelectedText() {
        SelectableRecyclerView container = this.recyclerView;

        // Returns an empty string without touching ranges when no selection is active.
        if (!isSelecting)
            return "";
        SpannableStringBuilder b = new SpannableStringBuilder();
        for (SelectableInfo info : (ArrayList<SelectableInfo>) selectableInfos) {

            CharSequence selectedText = info.selectedText;
            b.append(selectedText);
            // Each non-empty piece is followed by a newline; the final one is removed below, so
            // pieces are joined by single newlines.
            if (!selectedText.toString().isEmpty())
                b.append("\n");
            // Reading the text also clears every range, ending the selection.
            info.setRange(0, 0);
        }
        if (b.length() > 0)
            b.delete(b.length() - 1, b.length());
        isSelecting = false;

        container.invalidate();
        if (selectionCallback != null)
            selectionCallback.onSelectionCleared();
        return b;
    }


    /**
     * A drag handle is an object the user drags to select text.
     *
     * <p>There is a handle on the start character and end character for
     * every selection.</p>
     */
    public class Handle {

        /**
         * Paint used to draw the handle's bitmap, or a block when there is no bitmap.
         */
        public final Paint mNoBitmapPaint = new Paint();

        /**
         * The visual element that a user drags to select text.
         */
        public Bitmap bitmap;

        /**
         * The left position in pixels, in the container's coordinates.
         */
        public float left;

        /**
         * The top position in pixels, in the container's coordinates.
         */
        public float top;

        /**
         * The width of the handle's graphic (or generated block).
         */
        public float width;

        /**
         * The height of the handle's graphic (or generated block).
         */
        public float height;

        /**
         * When true, user is dragging the handle.
         */
        public boolean isDragging;

        public boolean isVisible = true;

        /**
         * Horizontal shift added to the position of the handle's text offset.
         */
        public float horizontalOffset;

        /**
         * The text offset, counted across all selectables, that this handle marks.
         */
        public int textOffset;

        public Handle() {
            reset();
        }

        /**
         * Draw in the given {@link Canvas}.
         *
         * @param canvas the canvas to draw on
         */
        public final void draw(Canvas canvas) {
            if (!isVisible)
                return;

            if (bitmap == null) {
                canvas.drawRect(left, top, left + width, top + height, mNoBitmapPaint);
            } else {
                canvas.drawBitmap(bitmap, left, top, mNoBitmapPaint);
            }

        }

        /**
         * Reset to default settings.
         */
        public final void reset() {
            // Red block used when no bitmap is set.
            mNoBitmapPaint.setColor(0xFFFF0000); /* default to red */
            left = 0;
            top = 0;
            horizontalOffset = 0;
            // -1 matches no info, so a reset handle stays hidden until an offset is set.
            textOffset = -1;

            // Default block size in pixels when no bitmap gives a size.
            width = 50;
            height = 70;

            isDragging = false;
        }

        /**
         * Sets the handle's bitmap and takes the handle's size from it.
         */
        public final void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            if (this.bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
        }
    }

    /**
     * Receives motion events and handles touch dragging of the handles.
     */
    public class HandleTouchEvent {

        /**
         * The handle, passed to the constructor
         */
        public final Handle handle;

        /**
         * The latest drag x-coordinate, in screen coordinates.
         */
        public int dragX;

        /**
         * Keeps track of the vertical distance between the top of the
         * handle and the user's finger.
         */
        public int touchOffsetY;

        /**
         * Keeps track of the horizontal distance between the left of the
         * handle and the user's finger, including the handle's horizontal offset.
         */
        public int touchOffsetX;

        /**
         * The constructor.
         *
         * @param handle The handle to move based on touch positions.
         */
        public HandleTouchEvent(Handle handle) {
            this.handle = handle;
        }

        public final boolean onTouchEvent(MotionEvent event) {
            SelectionController selectionController = SelectionController.this;
            SelectableRecyclerView container = selectionController
                    .recyclerView;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    float x = event.getX(),
                            y = event.getY();
                    // Hit test uses view-local event coordinates against the handle's
                    // container-space bounds.
                    handle.isDragging = (handle.left <= x) && (handle.top <= y)
                            && (handle.left + handle.width >= x)
                            && (handle.top + handle.height >= y);
                    if (handle.isDragging) {
                        /* Vertical distance between the top of the handle and the user's finger. */
                        touchOffsetY = ((int) (event.getY() - handle.top + 1f));

                        /* Horizontal distance between the left of the handle and the user's
                         * finger, plus the handle's horizontal offset.
                         */
                        touchOffsetX = ((int) (event.getX() - handle.left + handle.horizontalOffset));

                        /* Prevent text from being scrolled by the outer view. */
                        container.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    handle.isDragging = false;
                    // Returns scroll control to the parent once the finger lifts.
                    container.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (handle.isDragging) {

                        /* Drag position in screen coordinates, corrected by the
                         * distance measured when the drag started.
                         */
                        dragX = (int) (event.getRawX() - touchOffsetX);
                        // Move events use raw screen coordinates, unlike the down event.
                        int dragY = (int) (event.getRawY() - touchOffsetY);

                        /* The handle's offset before this move */
                        int oldOffset = handle.textOffset;
                        /* Offset found within the selectable under the touch point */
                        int localOffset = -1;
                        int result = -1;
                        int offset = 0;

                        /* the rect for the textview's content */
                        Rect contentRect = null;
                        for (SelectableInfo info : (ArrayList<SelectableInfo>) selectableInfos) {
                            Selectable selectable = info.selectable;
                            if (selectable != null && selectable.getVisibility() == View.VISIBLE) {

                                // The Rect is reused across selectables to avoid allocating on
                                // every move.
                                contentRect = selectable.getSelectionRect(contentRect);

                                int bubbleLeft = contentRect.left;
                                int bubbleRight = contentRect.right;
                                int bubbleTop = contentRect.top;
                                int bubbleBottom = contentRect.bottom;

                                // get the scale factor (zoom)
                                float scaleFactorX = selectable.getWidth() == 0 ? 0f : (float) contentRect.width() / (float) selectable.getWidth();
                                float scaleFactorY = selectable.getHeight() == 0 ? 0f : (float) contentRect.height() / (float) selectable.getHeight();

                                /* is dragY within the textview's bounds */
                                if (bubbleTop <= dragY && bubbleBottom >= dragY) {
                                    /* the touch position (dragX) is within the selectable's bounds */
                                    if (bubbleLeft <= dragX && bubbleRight >= dragX) {
                                        localOffset = selectable.getOffsetForPoint(Math.round((dragX - bubbleLeft) / scaleFactorX), Math.round((dragY - bubbleTop) / scaleFactorY));
                                        result = offset + localOffset;
                                        break;
                                    } else if (dragX < bubbleLeft) {
                                        // -3 and -2 are passed to getOffsetForPoint for touches
                                        // left and right of the selectable's bounds.
                                        localOffset = selectable.getOffsetForPoint(-3, Math.round((dragY - bubbleTop) / scaleFactorY));
                                        result = offset + localOffset;
                                        break;
                                    } else if (dragX > bubbleRight) {
                                        localOffset = selectable.getOffsetForPoint(-2, Math.round((dragY - bubbleTop) / scaleFactorY));
                                        result = offset + localOffset;
                                        break;
                                    }
                                }
                            }
                            // Hidden or unbound infos still add their length so global offsets
                            // stay aligned.
                            offset += info.getText().length();
                        }

                        /* Keep the old offset when no offset was found under the touch point. */
                        if (localOffset == -1 || result == -1) {
                            result = oldOffset;
                        }


                        handle.textOffset = result;

                        if (result != oldOffset) {

                            updateHandlePosition(handle);
                            updateSelectionRanges();

                            float startOffset = selectionController.startOffsetFactor;
                            float endOffset = selectionController.endOffsetFactor;

                            /* Switch the handles */
                            if (selectionController.endHandle.textOffset > selectionController.startHandle.textOffset && selectionController.handlesSwapped) {
                                Bitmap homeSS = selectionController.startHandle.bitmap;
                                selectionController.startHandle.setBitmap(selectionController.endHandle.bitmap);
                                selectionController.endHandle.setBitmap(homeSS);

                                // With width 50 and factor 0.5 this adds 0 to the previous offset
                                // minus 50, undoing the shift applied at long press.
                                selectionController.startHandle.horizontalOffset = selectionController.startHandle.width * startOffset * 2 + (selectionController.startHandle.horizontalOffset - selectionController.startHandle.width);
                                selectionController.endHandle.horizontalOffset = selectionController.endHandle.horizontalOffset + selectionController.endHandle.width - selectionController.endHandle.width * endOffset * 2;
                                selectionController.handlesSwapped = !selectionController.handlesSwapped;

                                selectionController.updateHandlePosition(selectionController.startHandle);
                                selectionController.updateHandlePosition(selectionController.endHandle);

                            } else {
                                // Crossing the other way swaps the handle graphics in the opposite
                                // direction.
                                if (selectionController.endHandle.textOffset <= selectionController.startHandle.textOffset && !selectionController.handlesSwapped) {
                                    Bitmap homeSS = selectionController.startHandle.bitmap;
                                    selectionController.startHandle.setBitmap(selectionController.endHandle.bitmap);
                                    selectionController.endHandle.setBitmap(homeSS);
                                    selectionController.startHandle.horizontalOffset = selectionController.startHandle.horizontalOffset + selectionController.startHandle.width - selectionController.startHandle.width * startOffset * 2;
                                    selectionController.endHandle.horizontalOffset = selectionController.endHandle.width * endOffset * 2 + (selectionController.endHandle.horizontalOffset - selectionController.endHandle.width);
                                    selectionController.handlesSwapped = !selectionController.handlesSwapped;

                                    selectionController.updateHandlePosition(selectionController.startHandle);
                                    selectionController.updateHandlePosition(selectionController.endHandle);
                                }
                            }


                            /* Request the container to redraw the selection
                             * highlights.
                             */
                            container.invalidate();
                        }
                    }
                    break;
            }
            // True only while this handle is being dragged, so untouched events pass on to other
            // handlers.
            return handle.isDragging;
        }
    }
}
