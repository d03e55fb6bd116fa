/*
 * Text input layout that marks errors on its edit field with an end icon and a separate text
 * style, and removes both once the user types. When the edit field is added as a child, the layout
 * attaches a text watcher and applies the normal style; setError then swaps icon and style
 * according to whether the error text is empty. The watcher calls setError(null) on the first edit
 * after an error, which routes back through the same swap and restores the normal look.
 */
package com.selrator.design.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.textfield.TextInputLayout;
import com.selrator.maincontroller.R;

public class AutoResetTextInputLayout extends TextInputLayout {
    /**
     * Drawn at the end of the edit field while an error is shown; its bounds are set once in the
     * constructor.
     */
    public final Drawable errorIcon;
    public final int errorTextAppearance;
    // Clears a shown error as soon as the user edits the text.
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checking first avoids resetting the style and icon on every keystroke when no error
            // is shown.
            if (!TextUtils.isEmpty(AutoResetTextInputLayout.this.getError())) {
                AutoResetTextInputLayout.this.setError(null);
            }
        }
    };
    public final int textAppearance;

    public AutoResetTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Index 1 holds the error text style and index 0 the normal one; a missing attribute
        // yields resource id 0.
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.AutoResetTextInputLayout);
        this.errorTextAppearance = a.getResourceId(1, 0);
        this.textAppearance = a.getResourceId(0, 0);
        Drawable tintIcon = getContext().getDrawable(com.dorbeza.R.drawable.ic_input_error);
        this.errorIcon = tintIcon;
        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would have zero size.
        tintIcon.setBounds(0, 0, tintIcon.getIntrinsicWidth(), tintIcon.getIntrinsicHeight());
        // Recycling comes after all attribute reads; the typed array may not be used afterwards.
        a.recycle();
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // TextInputLayout receives its edit field through addView, so this is where the watcher is
        // hooked up; other child views are left alone.
        if (child instanceof EditText) {
            ((EditText) child).addTextChangedListener(this.textWatcher);
            setTextAppearance(this.textAppearance);
        }
    }

    @Override
    public void setError(@Nullable CharSequence errorText) {
        super.setError(errorText);
        TextView text = getEditText();
        if (text != null) {
            // Null and empty text both count as clearing: the icon is removed and the normal style
            // restored.
            if (TextUtils.isEmpty(errorText)) {
                text.setCompoundDrawables(null, null, null, null);
                setTextAppearance(this.textAppearance);
                return;
            }
            text.setCompoundDrawables(null, null, this.errorIcon, null);
            setTextAppearance(this.errorTextAppearance);
        }
    }

    /**
     * Does nothing until an edit field has been added, so earlier setError calls only affect the
     * layout itself.
     */
    private void setTextAppearance(int appearance) {
        TextView text = getEditText();
        if (text != null) {
            text.setTextAppearance(appearance);
        }
    }
}
