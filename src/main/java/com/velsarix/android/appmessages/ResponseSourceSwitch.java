/*
 * Builds two ordinal-to-case tables. The ResponseSource table maps only ordinal 0 to case 1 and is
 * stored in the public field. The PNAppMessageActionIdentifier table maps ordinals 0 through 4 to
 * cases 1 through 5, so ordinal 3 yields case 4.
 */
package com.velsarix.android.appmessages;

import com.velsarix.android.enums.PNAppMessageActionIdentifier;
import com.velsarix.android.models.ResponseSource;

/**
 * Ordinal lookup tables for switches over {@link ResponseSource} and
 * {@link PNAppMessageActionIdentifier}.
 */
public abstract class ResponseSourceSwitch {
    public static final int[] $SwitchMap$com$velsarix$android$models$ResponseSource;

    static {
        // Any ResponseSource constant past ordinal 0 keeps the default entry 0, because only index
        // 0 is written.
        int[] is = new int[ResponseSource.values().length];
        try {
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$velsarix$android$models$ResponseSource = is;
        // PNAppMessageActionIdentifier needs at least five constants, since index 4 is written, or
        // an ArrayIndexOutOfBoundsException escapes the NoSuchFieldError handlers.
        int[] is1 = new int[PNAppMessageActionIdentifier.values().length];
        try {
            is1[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PNAppMessageActionIdentifier.Companion companion = PNAppMessageActionIdentifier.Companion;
            is1[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PNAppMessageActionIdentifier.Companion companion = PNAppMessageActionIdentifier.Companion;
            is1[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PNAppMessageActionIdentifier.Companion companion = PNAppMessageActionIdentifier.Companion;
            is1[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            PNAppMessageActionIdentifier.Companion companion = PNAppMessageActionIdentifier.Companion;
            is1[4] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
