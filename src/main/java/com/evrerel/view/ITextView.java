package com.evrerel.view;

import android.text.method.MovementMethod;

/**
 * A text view of an article body: text with line spacing, link movement and a selection key.
 */
public interface ITextView {

    void setMovementMethod(MovementMethod movement);

    /**
     * Arguments follow TextView.setLineSpacing: additive extra spacing first, then the multiplier.
     */
    void setLineSpacing(float add, float mult);

    void setText(CharSequence text);

    void setKey(String key);
}
