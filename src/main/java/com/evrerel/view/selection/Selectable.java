/*
 * Contract for a view with selectable text: it applies a start/end range and maps between touch
 * points and character offsets.
 */
package com.evrerel.view.selection;

import android.graphics.Rect;

public interface Selectable {

    String getKey();

    CharSequence getText();

    CharSequence getSelectedText();

    void setSelection(int start, int end);

    Rect getSelectionRect(Rect outRect);

    int getWidth();

    int getHeight();

    int getOffsetForPoint(int x, int y);

    float[] getOffsetPosition(float[] xy, int offset);

    int getVisibility();
}
