package com.selrator.articles;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.dorbeza.R;
import com.evrerel.text.GlobalFontAdjustmentSpan;

/**
 * Keeps the reader's article font size; the controller hands it out (getFontSizeManager()).
 */
public class FontSizeManager {

    public final Context context;

    public FontSizeManager(Context context) {
        this.context = context.getApplicationContext();
        // Sets the global offset as soon as the manager exists, so text drawn before any change
        // already uses the saved size. For example, saved index 4 with default 2 gives +2.
        GlobalFontAdjustmentSpan.adjustment = getSavedFontIndex() - defaultIndex();
    }

    private int defaultIndex() {
        return context.getResources().getInteger(R.integer.fontadjuster_fontsize_default);
    }

    /** The index of the reader's font size among the named sizes. */
    public int getSavedFontIndex() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.font_size_preference_key), defaultIndex());
    }

    /** Keeps the new size and applies it to the text under view. */
    public void saveChangeFontSize(View view, int fontSize) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(context.getString(R.string.font_size_preference_key), fontSize).apply();
        // The offset must be set before adjustTextSize, so that the view and later text agree on
        // the new size.
        GlobalFontAdjustmentSpan.adjustment = fontSize - defaultIndex();
        GlobalFontAdjustmentSpan.adjustTextSize(fontSize, view);
    }
}
