package com.evrerel.text;

import android.app.AlertDialog;
import android.content.Context;

import com.dorbeza.R;

/**
 * Lets the reader pick the article text size from the named sizes; the listener hears the index
 * picked.
 */
public class FontSizeDialog {

    /** Told the index of the size the reader picked. */
    public interface OnFontSizeChangedListener {
        void onFontSizeChanged(int fontSize);
    }

    public final Context context;
    public final OnFontSizeChangedListener listener;
    public int selectedIndex;

    public FontSizeDialog(Context context, OnFontSizeChangedListener listener, int selectedIndex) {
        this.context = context;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    public void show() {
        String[] sizes = context.getResources().getStringArray(R.array.font_size_names);
        // An index outside the list checks no item (-1) instead of failing, for example 5 with
        // four sizes.
        int checked = selectedIndex >= 0 && selectedIndex < sizes.length ? selectedIndex : -1;
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(sizes, checked, (dialog, which) -> {
                    // Kept so that a later show() checks the size just picked.
                    selectedIndex = which;
                    listener.onFontSizeChanged(which);
                    // Picking a size closes the dialog; there is no confirm step.
                    dialog.dismiss();
                })
                .show();
    }
}
