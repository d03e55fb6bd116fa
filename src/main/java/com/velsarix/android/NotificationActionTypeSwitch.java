/*
 * Builds a table indexed by PNNotificationActionType ordinal that maps ordinal 1 to case 1 and
 * ordinal 0 to case 2, while any further ordinals keep the default 0.
 */
package com.velsarix.android;

import com.velsarix.android.enums.PNNotificationActionType;

/**
 * Ordinal lookup table for switches over {@link PNNotificationActionType}.
 */
public abstract class NotificationActionTypeSwitch {
    public static final int[] $SwitchMap$com$velsarix$android$enums$PNNotificationActionType;

    static {
        int[] is = new int[PNNotificationActionType.values().length];
        // Each entry is written inside its own try, so a NoSuchFieldError stops only that entry
        // and the next one is still set.
        try {
            PNNotificationActionType.Companion companion = PNNotificationActionType.Companion;
            is[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PNNotificationActionType.Companion companion = PNNotificationActionType.Companion;
            is[0] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$velsarix$android$enums$PNNotificationActionType = is;
    }
}
