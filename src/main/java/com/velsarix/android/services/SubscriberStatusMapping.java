/*
 * At class load, builds a table with one slot per PNSubscriberStatus value and sets slots 0
 * through 3 to 1 through 4.
 */
package com.velsarix.android.services;

import com.velsarix.android.enums.PNSubscriberStatus;

public abstract class SubscriberStatusMapping {
    // switch table for PNSubscriberStatus
    static {
        int[] switchMap = new int[PNSubscriberStatus.values().length];
        // Each store has its own try, so a NoSuchFieldError skips only that slot and the remaining
        // stores still run.
        try {
            switchMap[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PNSubscriberStatus.Companion companion = PNSubscriberStatus.Companion;
            switchMap[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PNSubscriberStatus.Companion companion = PNSubscriberStatus.Companion;
            switchMap[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PNSubscriberStatus.Companion companion = PNSubscriberStatus.Companion;
            switchMap[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
