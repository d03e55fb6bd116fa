/*
 * Builds two ordinal-to-case tables. DeviceOrientation ordinals 0 and 1 map to cases 1 and 2, and
 * PNAppMessagePosition ordinals 0 through 3 map to cases 1 through 4. The DeviceOrientation table
 * is stored in its public field before the second table is built.
 */
package com.velsarix.android.appmessages;

import com.velsarix.android.enums.DeviceOrientation;
import com.velsarix.android.enums.PNAppMessagePosition;

/**
 * Ordinal lookup tables for switches over {@link DeviceOrientation} and
 * {@link PNAppMessagePosition}.
 */
public abstract class DeviceOrientationSwitch {
    public static final int[] $SwitchMap$com$velsarix$android$enums$DeviceOrientation;

    static {
        int[] is = new int[DeviceOrientation.values().length];
        try {
            // This entry is set without reading DeviceOrientation.Companion, unlike the entry
            // after it.
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            DeviceOrientation.Companion companion = DeviceOrientation.Companion;
            is[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$velsarix$android$enums$DeviceOrientation = is;
        // This table is sized by PNAppMessagePosition's own constant count, apart from the first
        // table, and it needs at least four constants because index 3 is written.
        int[] is1 = new int[PNAppMessagePosition.values().length];
        try {
            is1[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PNAppMessagePosition.Companion companion = PNAppMessagePosition.Companion;
            is1[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PNAppMessagePosition.Companion companion = PNAppMessagePosition.Companion;
            is1[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PNAppMessagePosition.Companion companion = PNAppMessagePosition.Companion;
            is1[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
