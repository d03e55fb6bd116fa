// Stand-in for the Open Measurement SDK partner build shipped inside the video player SDK (not on any
// public registry): keeps only the activation flag.
package com.iab.omid.library.connatix;

import android.content.Context;

public final class Omid {
    private static boolean active;

    private Omid() {}

    public static void activate(Context context) {
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
