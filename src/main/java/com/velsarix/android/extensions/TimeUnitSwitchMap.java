/*
 * Builds a table once at class load that maps each TimeUnit ordinal to a fixed code, from 1 for
 * NANOSECONDS up to 7 for DAYS, so callers can branch on a unit with an int lookup.
 */
package com.velsarix.android.extensions;

import java.util.concurrent.TimeUnit;

public abstract class TimeUnitSwitchMap {
    public static final int[] $SwitchMap$java$util$concurrent$TimeUnit;

    static {
        // Sized from the runtime's TimeUnit values, so the slot for any constant not assigned
        // below stays 0.
        int[] switchMap = new int[TimeUnit.values().length];
        // Each store has its own try so that a NoSuchFieldError for one constant leaves only that
        // slot at 0.
        try {
            switchMap[TimeUnit.NANOSECONDS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            switchMap[TimeUnit.MICROSECONDS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            switchMap[TimeUnit.MILLISECONDS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            switchMap[TimeUnit.SECONDS.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            switchMap[TimeUnit.MINUTES.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            switchMap[TimeUnit.HOURS.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            switchMap[TimeUnit.DAYS.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$java$util$concurrent$TimeUnit = switchMap;
    }
}
