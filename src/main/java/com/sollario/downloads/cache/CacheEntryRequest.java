/*
 * Runs Volley GET requests whose result is handed on as a Cache.Entry rather than as raw bytes.
 * parseNetworkResponse runs on a worker thread, builds the entry and forces fixed expiry times
 * onto it. It stores the entry in a field that deliverResponse reads afterwards, so parsing must
 * come before delivery. Errors reach the failure listener together with the request object itself.
 * When feed headers are requested, getHeaders adds a feed version, the device type, cookies and
 * any extra headers.
 */
package com.sollario.downloads.cache;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.utilities.ThreadUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CacheEntryRequest extends Request<byte[]> {
    public String url;
    public boolean addFeedHeaders, cacheable;
    public String cacheKey;
    public CacheEntrySuccessListener successListener;
    public CacheEntryFailureListener failureListener;
    /**
     * Written by parseNetworkResponse and read later by deliverResponse, so it holds the entry
     * from the latest parse.
     */
    public Cache.Entry cacheEntry;
    public HashMap extraHeaders;
    public String cookies;
    public Priority priority;
    public boolean handlerCheck;
    public Map<String, String> params;

    public CacheEntryRequest(int method, String _url, Response.ErrorListener errorListener) {
        super(method, _url, errorListener);
    }

    public CacheEntryRequest(String _url, boolean _addFeedHeaders, String cookieString, CacheEntrySuccessListener _successListener, CacheEntryFailureListener _failureListener, int cacheCheckType) {
        // The failure listener also serves as Volley's error listener, but deliverError below
        // sends errors to onCacheEntryError instead.
        super(Method.GET, _url, _failureListener);
        this.extraHeaders = new HashMap<>();
        this.priority = Priority.NORMAL;
        this.url = _url;
        this.addFeedHeaders = _addFeedHeaders;
        this.successListener = _successListener;
        this.failureListener = _failureListener;
        this.cookies = cookieString;
    }

    @Override
    public final Priority getPriority() {
        return priority;
    }

    public interface CacheEntrySuccessListener {
        void onCacheEntry(String url, Cache.Entry cacheEntry);
    }

    public interface CacheEntryFailureListener extends Response.ErrorListener {
        void onCacheEntryError(String url, CacheEntryRequest entryRequest, VolleyError error);
    }

    @Override
    public final void deliverResponse(byte[] response) {
        // The byte payload is not passed on; the listener receives the entry built during parsing.
        if (successListener != null) {
            successListener.onCacheEntry(url, cacheEntry);
        }
    }

    @Override
    public final void deliverError(VolleyError error) {
        if (failureListener != null) {
            failureListener.onCacheEntryError(getUrl(), this, error);
        }
    }

    @Override
    public final Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;

        try {
            ThreadUtils.assertNotUiThread();
            // Volley returns null here when headers forbid caching, so a bare entry is built from
            // the body, the headers and the ETag.
            this.cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            if (cacheEntry == null) {
                cacheEntry = new Cache.Entry();
                cacheEntry.data = data;
                cacheEntry.responseHeaders = response.headers;
                if (cacheEntry.responseHeaders != null)
                    cacheEntry.etag = cacheEntry.responseHeaders.get("ETag");
            }

            // expires after 30mins
            long cacheExpiration = 1800000L;
            // Both TTLs replace whatever the server headers gave, so every response becomes stale
            // and expires on the same fixed schedule.
            cacheEntry.softTtl = System.currentTimeMillis() + cacheExpiration;
            // Expires after a week
            cacheEntry.ttl = System.currentTimeMillis() + 604800000L;
            // Built after the entry, so the response carries it (with its TTLs) to the cache.
            Response<byte[]> parsedResponse = Response.success(data, cacheEntry);
            return parsedResponse;
        } catch (Exception e) {
            // Failures are only logged, and the method then returns null instead of a Response.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final Map getHeaders() throws AuthFailureError {
        String _cookies = cookies;
        // Without feed headers, none of the custom headers or cookies are sent.
        if (!addFeedHeaders) {
            return super.getHeaders();
        } else {
            // Starts from a mutable copy so more headers can be added; extraHeaders goes in last,
            // so its values replace earlier keys of the same name.
            Map headers = new HashMap<>(Collections.singletonMap("feed-version", "3.0"));
            headers.put("Device-Type", RequestQueueSingleton.deviceType);

            if (!TextUtils.isEmpty(_cookies)) {
                headers.put("Cookies", _cookies);
            }
            if (extraHeaders != null)
                headers.putAll(extraHeaders);
            return headers;
        }
    }
}
