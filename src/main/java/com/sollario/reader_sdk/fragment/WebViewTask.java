/*
 * Runnable carrying a cache key and a Volley cache entry; run passes them to
 * WebViewFragment.saveCacheEntry when selector is 0 and to storeCacheEntry for any other value.
 */
package com.sollario.reader_sdk.fragment;

import com.android.volley.Cache;

public final class WebViewTask implements Runnable {

    public final int selector;
    public final String key;
    public final Cache.Entry entry;

    public WebViewTask(final String key, final Cache.Entry entry, final int selector){
        this.selector = selector;
        this.key = key;
        this.entry  = entry;
    }

    @Override
    public void run() {
        switch (selector) {
            case 0 -> WebViewFragment.saveCacheEntry(key, entry);
            default -> WebViewFragment.storeCacheEntry(key, entry);
        }
    }
}
