/*
 * Adapter that forwards one WebViewFragment's web view callbacks: scroll events go to
 * onWebViewScroll and overscroll events to onOverScrolled. Each cache entry from a
 * CacheEntryRequest goes to the static WebViewFragment.writeCacheEntry together with that
 * fragment.
 */
package com.sollario.reader_sdk.fragment;

import com.android.volley.Cache;
import com.sollario.downloads.cache.CacheEntryRequest;
import com.sollario.reader_sdk.component.observablewebview.PSObservableWebView;

public final class WebViewCallbacks implements PSObservableWebView.OnScrollChangedCallback, PSObservableWebView.OnOverScrolledCallback,
        CacheEntryRequest.CacheEntrySuccessListener {

    /**
     * Held for the adapter's whole life; every callback is delivered to it.
     */
    public final WebViewFragment fragment;

    public WebViewCallbacks(final WebViewFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onCacheEntry(String key, Cache.Entry entry) {
        WebViewFragment.writeCacheEntry(fragment, key, entry);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        fragment.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        fragment.onWebViewScroll(l, t, oldl, oldt);
    }
}
