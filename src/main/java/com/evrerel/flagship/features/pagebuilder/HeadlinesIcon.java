package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Gives the icon shown before a headline for a label text (e.g. "subscriber only"), or null.
 */
public interface HeadlinesIcon {

    /**
     * Null leaves the headline with no leading drawable.
     */
    Drawable getIcon(Context context, String text, float density);
}
