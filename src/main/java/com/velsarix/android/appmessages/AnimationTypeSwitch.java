/*
 * Fills a table indexed by AnimationType ordinal so that ordinals 1 through 7 each map to the same
 * case number, while ordinal 0 keeps the default 0. For example, an animation with ordinal 4 reads
 * entry 4 and gets case 4.
 */
package com.velsarix.android.appmessages;

import com.velsarix.android.enums.AnimationType;

/**
 * Ordinal lookup table for switches over {@link AnimationType}.
 */
public abstract class AnimationTypeSwitch {
    static {
        // The table is sized to the constant count, so AnimationType must have at least eight
        // constants or the write to index 7 throws ArrayIndexOutOfBoundsException, which is not
        // caught here.
        int[] is = new int[AnimationType.values().length];
        // This first entry is set without reading AnimationType.Companion, while each later entry
        // reads it inside its own try.
        try {
            is[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            AnimationType.Companion companion = AnimationType.Companion;
            is[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            AnimationType.Companion companion = AnimationType.Companion;
            is[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            AnimationType.Companion companion = AnimationType.Companion;
            is[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            AnimationType.Companion companion = AnimationType.Companion;
            is[5] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            AnimationType.Companion companion = AnimationType.Companion;
            is[6] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            AnimationType.Companion companion = AnimationType.Companion;
            is[7] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
