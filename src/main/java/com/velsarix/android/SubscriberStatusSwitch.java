/*
 * Builds a table indexed by PNSubscriberStatus ordinal in which ordinal 2 maps to case 1 and
 * ordinal 1 maps to case 2, while ordinal 0 keeps 0.
 */
package com.velsarix.android;

import com.velsarix.android.enums.PNSubscriberStatus;

/**
 * Ordinal lookup table for switches over {@link PNSubscriberStatus}.
 */
public abstract class SubscriberStatusSwitch {
    public static final int[] $SwitchMap$com$velsarix$android$enums$PNSubscriberStatus;

    static {
        // PNSubscriberStatus must have at least three constants, or the write to index 2 throws
        // ArrayIndexOutOfBoundsException.
        int[] is = new int[PNSubscriberStatus.values().length];
        try {
            PNSubscriberStatus.Companion companion = PNSubscriberStatus.Companion;
            is[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PNSubscriberStatus.Companion companion = PNSubscriberStatus.Companion;
            is[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$velsarix$android$enums$PNSubscriberStatus = is;
    }
}
