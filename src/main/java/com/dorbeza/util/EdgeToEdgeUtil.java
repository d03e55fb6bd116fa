/*
 * On Android 15 (API 35) and later, sets a SystemBarsPaddingListener as the inset listener of the
 * activity's content view so insets from the system bars are handled there. On older versions it
 * does nothing.
 */
package com.dorbeza.util;

import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import insets.SystemBarsPaddingListener;

public class EdgeToEdgeUtil {
    public void applyEdgeToEdge(final AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View content = activity.findViewById(android.R.id.content);
            ViewCompat.setOnApplyWindowInsetsListener(content, new SystemBarsPaddingListener(activity));
        }
    }
}
