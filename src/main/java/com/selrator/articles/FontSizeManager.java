package com.selrator.articles;

import android.content.Context;

/**
 * Keeps the reader's article font size; the controller hands it out (getFontSizeManager()).
 */
public class FontSizeManager {

    public final Context context;

    public FontSizeManager(Context context) {
        this.context = context.getApplicationContext();
    }
}
