/*
 * At class load, builds a table with one slot per PNSessionScope value and sets slots 0 through 3
 * to 1 through 4.
 */
package com.velsarix.android.session;

import com.velsarix.android.enums.PNSessionScope;

public abstract class SessionScopeMapping {
    // switch table for PNSessionScope
    static {
        int[] switchMap = new int[PNSessionScope.values().length];
        try {
            // Each store has its own try, so a NoSuchFieldError skips only that slot and the
            // remaining stores still run.
            switchMap[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PNSessionScope.Companion companion = PNSessionScope.Companion;
            switchMap[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PNSessionScope.Companion companion = PNSessionScope.Companion;
            switchMap[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PNSessionScope.Companion companion = PNSessionScope.Companion;
            switchMap[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
