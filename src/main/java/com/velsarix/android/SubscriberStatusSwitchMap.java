/*
 * Holds the same PNSubscriberStatus table as SubscriberStatusSwitch: ordinal 2 gives case 1,
 * ordinal 1 gives case 2, and every other ordinal stays 0.
 */
package com.velsarix.android;

import com.velsarix.android.enums.PNSubscriberStatus;

/**
 * Ordinal lookup table for switches over {@link PNSubscriberStatus}.
 */
public abstract class SubscriberStatusSwitchMap {
    public static final int[] $SwitchMap$com$velsarix$android$enums$PNSubscriberStatus;

    static {
        int[] is = new int[PNSubscriberStatus.values().length];
        // A NoSuchFieldError inside one try skips only that entry, and the other entry is still
        // written.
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
