package com.evrerel.view.selection;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dorbeza.R;

import java.util.ArrayList;

class SelectionGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final SelectionController controller;

    SelectionGestureListener(SelectionController selectionController) {
        controller = selectionController;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Any tap during a selection ends it; the returned text is discarded.
        if (controller.isSelecting) controller.getSelectedText();
        return super.onSingleTapUp(e);
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        if (controller.isSelecting)
            return;
        // Long press is ignored when the outer enable flag is off; the listener is assumed to be a
        // SelectionEnableInnerListener.
        if (controller.enableListener != null && !((SelectableRecyclerView.SelectionEnableInnerListener) controller.enableListener).outer.enabled) {
            return;
        }
        // Reset clears offsets and sizes; the bitmaps set next define each handle's size.
        controller.startHandle.reset();
        controller.endHandle.reset();

        controller.startHandle.setBitmap(BitmapFactory.
                decodeResource(controller.recyclerView.getResources(),
                        R.drawable.text_select_handle_right));
        controller.endHandle.setBitmap(BitmapFactory.
                decodeResource(controller.recyclerView.getResources(),
                        R.drawable.text_select_handle_left));

        /* the rect for the textview's content */
        Rect contentRect = new Rect();
        int offset = 0; /* offset start, used to find the text position */
        int result = -1;
        String contents = "";

        for (SelectableInfo info : (ArrayList<SelectableInfo>) controller.selectableInfos) {
            Selectable selectable = info.selectable;
            if (selectable != null && selectable.getVisibility() == View.VISIBLE) {

                contentRect = selectable.getSelectionRect(contentRect);
                int bubbleLeft = contentRect.left;
                int bubbleTop = contentRect.top;

                /* is the touch point within the selectable's bounds */
                if (contentRect.contains((int) event.getRawX(),
                        (int) event.getRawY())) {

                    /* calculate offset */

                    // get the scale factors (zoom)
                    float scaleFactorX = selectable.getWidth() == 0 ? 0f : (float) contentRect.width() / (float) selectable.getWidth();
                    float scaleFactorY = selectable.getHeight() == 0 ? 0f : (float) contentRect.height() / (float) selectable.getHeight();
                    result = (selectable.getOffsetForPoint(Math.round((((int) event.getRawX()) - bubbleLeft) / scaleFactorX),
                            Math.round((((int) event.getRawY()) - bubbleTop) / scaleFactorY)));

                    contents = selectable.getText().toString();
                    break;

                }
            }
            // Offset sums lengths of infos before the hit one, turning its local offset into a
            // global one.
            offset += info.getText().length();
        }

        if (result != -1) {

            /* Select the word around the touched offset */
            int[] range = new int[2];
            int dragTo = contents.length();
            // Clamped to 0..length-2, so with contents "cat" (3 chars) a touch at offset 5 becomes
            // 1.
            int location = Math.max(0, Math.min(dragTo - 2, result));

            /* Start from the touched offset and find the range of the word by
             * finding the nearest characters that are not letters or digits.
             */
            range[0] = 0;
            // Scans back to the first non letter or digit; the word starts just after it, or at 0.
            for (int i = location; i >= 0 && i < dragTo; --i) {
                if (!Character.isLetterOrDigit(contents.charAt(i))) {
                    range[0] = i + 1;
                    break;
                }
            }

            range[1] = dragTo;
            // Scans forward for a word end; without one, the end is the text length, so the final
            // character is included.
            for (int i = location; i < dragTo; ++i) {
                if (!Character.isLetterOrDigit(contents.charAt(i))) {
                    range[1] = i;
                    break;
                }
            }

            /* Keep the range ordered */
            if (range[0] > range[1]) {
                int temp = range[1];
                range[1] = range[0];
                range[0] = temp;
            }
            /* The end handle marks the start of the word, the start handle its end */
            controller.endHandle.textOffset = range[0] + offset;
            controller.startHandle.textOffset = range[1] + offset;

            // After a long press the start handle marks the word end, which counts as swapped.
            controller.handlesSwapped = true;
            // Start handle shifted left by width times factor, e.g. -25 for a 50 px handle at 0.5.
            controller.startHandle.horizontalOffset = 0f - controller.startHandle.width * controller.startOffsetFactor;
            controller.endHandle.horizontalOffset = controller.endHandle.width * controller.endOffsetFactor + (0f - controller.endHandle.width);
            controller.updateHandlePosition(controller.startHandle);
            controller.updateHandlePosition(controller.endHandle);
            controller.updateSelectionRanges();
            controller.recyclerView.invalidate();
            // Set last so the handles and ranges are in place before refreshHandles can act on
            // them.
            controller.isSelecting = true;
            if (controller.selectionCallback != null)
                controller.selectionCallback.onSelectionChanged(controller.recyclerView);
        } else
            controller.isSelecting = false;
    }
}
