/*
 * These tests check the reader's disk cache layer. The first saves a cache entry into an edition
 * directory through the request-queue singleton and reads it back through the same singleton's
 * diskCache, finding the file by its hashed key. The second parses a no-cache network response
 * with CacheEntryRequest. Both do their work on a joined worker thread before asserting.
 */
package com.sollario.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.sollario.downloads.cache.CacheEntryRequest;
import com.sollario.downloads.cache.BufferedDiskBasedCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * An entry the reader saves into an edition directory (RequestQueueSingleton.saveToCache) is read
 * back, body and headers, from the file named by the hashed key, as PSCacheManager does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SollarioDiskCacheTest {

    @Test
    public void savedEntryIsReadBackFromItsHashedFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "https://example.org/editions/42/edition.json";
        // The edition directory is kept apart from the volley directory given to initialize, so
        // the read below finds the file saveToCache wrote.
        File editionDir = new File(context.getCacheDir(), "editions/42");

        Cache.Entry entry = new Cache.Entry();
        entry.data = "{\"pages\":12}".getBytes(StandardCharsets.UTF_8);
        entry.etag = "v7";
        entry.responseHeaders = new HashMap<>();
        entry.responseHeaders.put("Content-Type", "application/json");

        // Both calls refuse the UI thread, so they run on a worker like the reader's download thread.
        Thread worker = new Thread(() -> {
            RequestQueueSingleton queue = RequestQueueSingleton.getInstance();
            // initialize must come before saveToCache and the diskCache read, since both use this
            // singleton.
            queue.initialize(context, context.getCacheDir().getPath() + "/volley");
            queue.saveToCache(url, editionDir, entry);
        });
        worker.start();
        worker.join();

        // The path is rebuilt from the URL's hashed file name, so the read depends on saveToCache
        // naming its file the same way.
        File saved = new File(editionDir, BufferedDiskBasedCache.getFilenameForKey(url));
        Cache.Entry read = RequestQueueSingleton.getInstance().diskCache.getAbsoluteCacheFile(saved);

        assertArrayEquals(entry.data, read.data);
        assertEquals("v7", read.etag);
        // The header was stored as Content-Type; the test expects it back under its lower-case
        // key.
        assertEquals("application/json", read.responseHeaders.get("content-type"));
    }

    @Test
    public void responseWithoutCacheHeadersCarriesTheBuiltEntry() throws Exception {
        byte[] body = "page".getBytes(StandardCharsets.UTF_8);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cache-Control", "no-cache");
        // A one-element array lets the worker's lambda hand its result to the test thread; the
        // join makes the write visible before the asserts.
        Response<?>[] parsed = new Response<?>[1];
        // The parser refuses the UI thread, as above.
        Thread worker = new Thread(() -> parsed[0] = new CacheEntryRequest(Request.Method.GET,
                "https://example.org/page", null).parseNetworkResponse(new NetworkResponse(body, headers)));
        worker.start();
        worker.join();

        // Despite the no-cache header, the test requires a non-null entry whose data is exactly
        // the response body.
        assertNotNull(parsed[0].cacheEntry);
        assertArrayEquals(body, parsed[0].cacheEntry.data);
    }
}
