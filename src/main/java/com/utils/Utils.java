/*
 * On Android VANILLA_ICE_CREAM or newer, attaches a status bar padding insets listener to a view
 * or sets its background color; on older versions both methods leave the view unchanged.
 */
package com.utils;

import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;

import common.StatusBarPaddingListener;

public class Utils {

    public final void applyViewDelegate(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(view, new StatusBarPaddingListener());
        }
    }

    public final void setViewBackground(View view, Integer color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            view.setBackgroundColor(color);
        }
    }
}
