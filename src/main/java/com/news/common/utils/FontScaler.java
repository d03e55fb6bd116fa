/*
 * Rescales text views by the user's chosen font size. The stored preference holds one of the names
 * in R.array.font_size_names, and the position of that name picks the factor from SCALES, so the
 * array and SCALES must list sizes in the same order.
 */
package com.news.common.utils;

import android.content.Context;
import android.widget.TextView;

import com.lorsavan.utils.Storage;
import com.news.R;

import java.util.Arrays;

public final class FontScaler {
    private static final float SCALE_SMALL = 0.8f;
    private static final float SCALE_MEDIUM = 1.0f;
    private static final float SCALE_LARGE = 1.2f;
    private static final float SCALE_EXTRA_LARGE = 1.4f;
    private static final float SCALE_JUMBO = 1.6f;

    private static final float[] SCALES = new float[] {
                SCALE_SMALL, SCALE_MEDIUM, SCALE_LARGE, SCALE_EXTRA_LARGE, SCALE_JUMBO };

    private static float getScale(Context context) {
        String [] preferences = context.getResources().getStringArray(R.array.font_size_names);
        // The default is preferences[1], the second name, which maps to SCALE_MEDIUM when nothing
        // is stored yet.
        String value = Storage.get(context, context.getString(R.string.font_size_preference_key), preferences[1]);

        // A stored value missing from the array gives -1 here, and then SCALE_MEDIUM is used.
        int index = Arrays.asList(preferences).indexOf(value);
        return index < 0 ? SCALE_MEDIUM : SCALES[index];
    }

    public static void scale(Context context, TextView... labels) {
        float scale = getScale(context);

        // getTextSize returns pixels, so dividing by scaledDensity gives sp: 24px at density 2 is
        // 12sp, and at LARGE it becomes 14.4sp. Each call starts from the current size, so scaling
        // the same label twice compounds.
        for (TextView label : labels) {
            // Scale the size of the text, but don't drop the density setting.
            label.setTextSize(label.getTextSize() /
                    context.getResources().getDisplayMetrics().scaledDensity * scale);
        }
    }
}
