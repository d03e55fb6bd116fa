// Stand-in for the maker's live-coverage library (not obtainable): its debug logging switch.
package com.evrerel.android.live.util;

public final class LogUtil {
    public static boolean debugEnabled = false;

    private LogUtil() {
    }
}
