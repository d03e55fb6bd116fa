/*
 * Implemented by views that refresh their own text size when adjustTextSize reaches them.
 */
package com.evrerel.text;

public interface TextSizeChangedListener {
    void onTextSizeChanged();
}
