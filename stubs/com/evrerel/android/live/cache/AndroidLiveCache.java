// Stand-in for the maker's live-coverage library (not obtainable): its in-memory cache of live data
// and the night-mode flag its views read.
package com.evrerel.android.live.cache;

import java.util.HashMap;
import java.util.Map;

public final class AndroidLiveCache {
    public static Map<String, Object> cache = new HashMap<>();
    public static boolean nightMode = false;

    private AndroidLiveCache() {
    }
}
