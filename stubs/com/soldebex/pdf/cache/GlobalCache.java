// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): the engine's global cache.
package com.soldebex.pdf.cache;

public class GlobalCache {
    private static final GlobalCache INSTANCE = new GlobalCache();

    public static GlobalCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
    }
}
