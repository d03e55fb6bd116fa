/*
 * Builds a table indexed by PNAppMessageInteractionType ordinal that maps ordinal 0 to case 1,
 * ordinal 2 to case 2, ordinal 1 to case 3 and ordinal 3 to case 4.
 */
package com.velsarix.android.appmessages;

import com.velsarix.android.models.PNAppMessageInteractionType;

/**
 * Ordinal lookup table for switches over {@link PNAppMessageInteractionType}.
 */
public abstract class AppMessageInteractionSwitch {
    static {
        int[] is = new int[PNAppMessageInteractionType.values().length];
        try {
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        // The writes follow the order of the case numbers, not the ordinals, so ordinals 1 and 2
        // receive each other's neighbouring cases.
        try {
            PNAppMessageInteractionType.Companion companion = PNAppMessageInteractionType.Companion;
            is[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PNAppMessageInteractionType.Companion companion = PNAppMessageInteractionType.Companion;
            is[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PNAppMessageInteractionType.Companion companion = PNAppMessageInteractionType.Companion;
            is[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
