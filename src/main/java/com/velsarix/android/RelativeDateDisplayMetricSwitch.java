/*
 * Builds a table indexed by RelativeDateDisplayMetric ordinal in which ordinals 1, 2 and 3 map to
 * cases 1, 2 and 3, while ordinal 0 and any later ordinals keep 0. For example, a metric with
 * ordinal 2 reads entry 2 and gets case 2.
 */
package com.velsarix.android;

import com.velsarix.android.enums.RelativeDateDisplayMetric;

/**
 * Ordinal lookup table for switches over {@link RelativeDateDisplayMetric}.
 */
public abstract class RelativeDateDisplayMetricSwitch {
    public static final int[] $SwitchMap$com$velsarix$android$enums$RelativeDateDisplayMetric;

    static {
        // RelativeDateDisplayMetric needs at least four constants, or the write to index 3 throws
        // ArrayIndexOutOfBoundsException, which the NoSuchFieldError handlers do not catch.
        int[] is = new int[RelativeDateDisplayMetric.values().length];
        try {
            RelativeDateDisplayMetric.Companion companion = RelativeDateDisplayMetric.Companion;
            is[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            RelativeDateDisplayMetric.Companion companion = RelativeDateDisplayMetric.Companion;
            is[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            RelativeDateDisplayMetric.Companion companion = RelativeDateDisplayMetric.Companion;
            is[3] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$velsarix$android$enums$RelativeDateDisplayMetric = is;
    }
}
