/*
 * Coordinates cached downloads over Volley: one lazily created instance owns two on-disk caches,
 * two request queues that share one network stack, and a background handler thread. download
 * answers from the disk cache when its flags allow it. Otherwise it registers the caller in
 * pendingListeners under the URL, so callers waiting on the same URL are grouped, and then queues
 * a GET. Network callbacks are posted to the handler thread, where notifySuccess or handleError
 * hands the outcome to every listener for that URL and drops the entry. handleError follows
 * 301/302 redirects, treats the first timeout as a slow connection, and otherwise falls back to a
 * cached copy before reporting failure. initialize must run off the UI thread before any other
 * method, because the queues, caches, handler and context stay null until it does.
 */
package com.sollario.downloads;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorbeza.R;
import com.sollario.downloads.cache.BufferedDiskBasedCache;
import com.sollario.downloads.cache.CacheEntryRequest;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.downloads.components.TLSSocketFactory;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;
import com.sollario.utilities.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RequestQueueSingleton {
    /**
     * Overwritten in initialize with a value chosen by DeviceUtils, so "androidPhone" only holds
     * before initialization.
     */
    public static String deviceType = "androidPhone";
    /**
     * Created on first use by getInstance.
     */
    public static RequestQueueSingleton instance;
    public Context context;
    public HandlerThread handlerThread;
    public Handler handler;
    public Listeners.NetworkListener networkListener;
    /**
     * Passed to both queues as their Volley cache, stored in a "temp" folder inside the main cache
     * directory.
     */
    public BufferedDiskBasedCache tempCache;
    /**
     * Holds the downloaded entries that download and handleError read and saveToCache writes.
     * Every access synchronizes on this object.
     */
    public BufferedDiskBasedCache diskCache;
    public CustomRequestQueue requestQueue;
    public CustomRequestQueue checkQueue;
    /**
     * Maps a request URL to the listeners still waiting on it. Lock this map before any list
     * inside it. notifySuccess and notifyFailure remove the whole entry once they have called its
     * listeners.
     */
    public final HashMap<String, ArrayList<Listeners.DownloadListener>> pendingListeners = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized RequestQueueSingleton getInstance() {
        if (instance == null) {
            instance = new RequestQueueSingleton();
        }
        return instance;
    }

    /**
     * The requestQueue null check makes repeat calls do nothing. requestQueue is assigned near the
     * end, so a call that threw before that point runs the whole setup again next time. Exceptions
     * are printed and swallowed.
     */
    public final void initialize(final Context context, final String cachePath) {
        try {
            // Both caches are initialized synchronously on the calling thread below.
            ThreadUtils.assertNotUiThread();

            if (requestQueue == null) {
                //Create our handler thread
                handlerThread = new HandlerThread(getClass().getSimpleName() + "HandlerThread");
                handlerThread.start();
                // The handler is bound to the background looper. Download callbacks are posted
                // here so that listener fan-out and error handling run on this thread rather than
                // on whichever thread delivers the request result.
                handler = new Handler(handlerThread.getLooper());

                //Attach network listener
                networkListener = new Listeners.NetworkListener() {
                    @Override
                    public final void networkSlow(final boolean conn) {
                        try {
                            //Only check if slow
                            if (conn) {
                                // A slow-network report (true) triggers a probe request on
                                // checkQueue. A report of false does nothing.
                                checkConnection();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                // Registers this listener in NetworkHandler's static listener list.
                NetworkHandler.networkListeners.add(networkListener);

                //Init caches
                final File tempCacheFile = new File(cachePath + "/temp");
                // The temp cache nests inside the disk cache directory. For example, cachePath
                // "/x/cache" gives a temp folder of "/x/cache/temp".
                final File diskCacheFile = new File(cachePath);

                tempCache = new BufferedDiskBasedCache(tempCacheFile);
                tempCache.initialize();

                // Locks the newly assigned diskCache, the same monitor used by every later read
                // and write.
                synchronized (diskCache = new BufferedDiskBasedCache(diskCacheFile)) {
                    diskCache.initialize();
                }

                TLSSocketFactory tls = null;

                //Try add TLS support
                try {
                    // If the TLS factory cannot be built, the error is printed and null is passed
                    // to ProxiedHurlStack.
                    tls = new TLSSocketFactory();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //Build the network stack
                CachedImageNetwork network = new CachedImageNetwork(new ProxiedHurlStack(tls));

                //Initialize Volley
                requestQueue = new CustomRequestQueue(tempCache, network, 4);
                // Connection probes go on their own queue so they are not stuck behind content
                // downloads on requestQueue. Both queues share tempCache and the network stack.
                checkQueue = new CustomRequestQueue(tempCache, network, 2);

                //Determine device type
                deviceType = "androidMid";
                // The tablet check runs first. A device that is neither a tablet nor a phone keeps
                // "androidMid".
                if (DeviceUtils.isTablet(context)) {
                    deviceType = "androidTablet";
                } else if (DeviceUtils.isPhone(context)) {
                    deviceType = "androidPhone";
                }

                //Initialise device utils
                DeviceUtils.init(context);

                //Save context
                this.context = context;

                //Start both queues
                requestQueue.start();
                // The queues start only after context is saved, because the checkConnection
                // failure callback reads context.
                checkQueue.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores a file under cacheKey. It takes the same lock as the cache reads in download and
     * handleError.
     */
    public final void saveToCache(final String cacheKey, final File file, final Cache.Entry entry) {
        try {
            ThreadUtils.assertNotUiThread();
            synchronized (diskCache) {
                diskCache.putFile(cacheKey, file, entry);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * handlerCheck true means the disk cache is consulted only on a slow connection.
     * requestDurationMS is the timeout for a single attempt with no retries. cacheKey becomes the
     * request tag and is carried through redirects. Callers must not be on the UI thread.
     */
    public final void download(final String url, final boolean handlerCheck, final boolean addFeedHeaders, final int requestDurationMS, final String cacheKey, final Listeners.DownloadListener listener) {
        try {
            ThreadUtils.assertNotUiThread();

            Cache.Entry cacheEntry = null;

            // With handlerCheck false the cache is always checked. With handlerCheck true it is
            // checked only when NetworkHandler reports a slow connection.
            if (!handlerCheck || NetworkHandler.slowConnection) {
                //Check cache
                synchronized (diskCache) {
                    // The lookup uses the URL as key. The entry is kept for the offline fallback
                    // further down even when it is not served here.
                    cacheEntry = diskCache.get(url);
                }

                // A fresh entry is served at once. On a slow connection even a stale one is. For
                // example, with handlerCheck false, a stale entry and a normal connection, the
                // code goes on to the network with cacheEntry still set.
                if (cacheEntry != null && (!cacheEntry.refreshNeeded() || NetworkHandler.slowConnection)) {
                    listener.onSuccess(url, true, cacheEntry);
                    return;
                }
            }

            //Add listener
            synchronized (pendingListeners) {
                // A second caller for a URL already waiting is appended to the existing list, so
                // the first result for that URL reaches both callers. The new caller is told it is
                // queued right away.
                final ArrayList<Listeners.DownloadListener> existing = pendingListeners.get(url);
                if (existing != null) {
                    synchronized (existing) {
                        //On added to queue
                        listener.onAddedToDownloadQueue();
                        //Append
                        existing.add(listener);
                    }
                } else {
                    //Create
                    final ArrayList<Listeners.DownloadListener> listeners = new ArrayList<>();
                    //Append
                    listeners.add(listener);
                    //Store
                    pendingListeners.put(url, listeners);
                }
            }

            //If we have a connection, download the asset
            if (NetworkUtils.isConnected(context)) {

                try {
                    //Notify other listeners we started to download it
                    final ArrayList<Listeners.DownloadListener> existing = pendingListeners.get(url);
                    if (existing != null) {
                        synchronized (existing) {
                            for (Listeners.DownloadListener existingLister : existing) {
                                existingLister.onAddedToDownloadQueue();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Success is re-posted to the handler thread and reported with isFromCache false
                // to every listener waiting on the URL.
                final CacheEntryRequest.CacheEntrySuccessListener successListener = new CacheEntryRequest.CacheEntrySuccessListener() {
                    @Override
                    public final void onCacheEntry(final String url, final Cache.Entry entry) {
                        try {
                            //On handler thread
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        notifySuccess(url, false, entry);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };

                // Failures are re-posted to the handler thread so that handleError's redirect,
                // retry and cache fallback logic runs there.
                final CacheEntryRequest.CacheEntryFailureListener failedListener = new CacheEntryRequest.CacheEntryFailureListener() {
                    @Override
                    public final void onCacheEntryError(final String url, final CacheEntryRequest request, final VolleyError error) {
                        try {
                            //On handler thread
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        handleError(RequestQueueSingleton.this, url, request, error);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // This path only prints the error and notifies no listener.
                    @Override
                    public final void onErrorResponse(final VolleyError error) {
                        error.printStackTrace();
                    }
                };

                //Headers
                final String headers = new StringBuilder().toString();

                //Build request
                final CacheEntryRequest request = new CacheEntryRequest(Request.Method.GET, url, failedListener);
                new HashMap<>();
                request.priority = Request.Priority.NORMAL;
                request.url = url;
                request.addFeedHeaders = addFeedHeaders;
                request.successListener = successListener;
                request.failureListener = failedListener;
                request.cookies = headers;
                request.params = null;
                // Volley's own response cache (tempCache) is not used for this request. Results
                // reach listeners through the success listener instead.
                request.setShouldCache(false);
                // The tag is cacheKey, or the URL when cacheKey is null, so Volley's
                // cancelAll(tag) can cancel the request by either.
                request.setTag(cacheKey != null ? cacheKey : url);
                // Zero retries means a single attempt bounded by requestDurationMS. For example,
                // 5000 allows one try of up to 5 seconds.
                request.setRetryPolicy(new DefaultRetryPolicy(requestDurationMS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                //Stored for redirect handling
                request.handlerCheck = handlerCheck;
                // handleError reads handlerCheck, addFeedHeaders and cacheKey back from the
                // request to rebuild it for a redirect target.
                request.cacheKey = cacheKey;

                //Add to queue
                requestQueue.add(request);
            } else if (handlerCheck) {
                // Offline with handlerCheck set, only this caller is dropped and failed. Other
                // listeners waiting on the URL are left registered.
                removePendingListener(url, listener);
                listener.onFailure(url, DownloadErrorHolder.DownloadError.NO_CONNECTION);
            } else {
                // Offline with handlerCheck clear, cacheEntry was looked up earlier, so a stale
                // entry with data is still served as coming from the cache.
                removePendingListener(url, listener);
                //Determine if we have an older file we can fallback to
                //Notify of success -- we have an existing file
                if (cacheEntry != null && cacheEntry.data != null) {
                    listener.onSuccess(url, true, cacheEntry);
                } else {
                    listener.onFailure(url, DownloadErrorHolder.DownloadError.NO_CONNECTION);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static, and operates on the given instance. It handles the cases in order: a 301/302
     * redirect, then the first timeout while the connection is not yet marked slow, and finally a
     * disk-cache fallback or a failure for every listener on the URL.
     */
    public static void handleError(final RequestQueueSingleton singleton, final String url, final CacheEntryRequest request, final VolleyError error) {
        try {
            //Default value
            Cache.Entry cacheEntry = null;

            //Check if we have a redirect
            if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 301 || error.networkResponse.statusCode == 302)) {
                //We have a 301 or 302
                Map<String, String> redirectHeaders = error.networkResponse.headers;

                if (redirectHeaders != null && redirectHeaders.size() > 0) {
                    //Read location
                    String location = "";
                    // The lowercase "location" key is tried first and "Location" second, so the
                    // redirect is found under either capitalization of the header key.
                    if (redirectHeaders.containsKey("location")) {
                        location = redirectHeaders.get("location");
                    }

                    //Fallback check
                    if (TextUtils.isEmpty(location)) {
                        location = redirectHeaders.get("Location");
                    }

                    //Valid?
                    if (!TextUtils.isEmpty(location)) {
                        //Determine request duration
                        int requestDuration = 5000;

                        // The original timeout is carried over to the redirect. Any other policy
                        // type falls back to 5000 ms.
                        if (request.getRetryPolicy() instanceof DefaultRetryPolicy) {
                            requestDuration = request.getRetryPolicy().getCurrentTimeout();
                        }

                        //Read previous setting
                        Object[] previousArgs = null;
                        try {
                            previousArgs = new Object[]{request.handlerCheck, request.addFeedHeaders, request.cacheKey};
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        //Validate previous
                        if (previousArgs != null) {
                            //Unwrap args
                            boolean handlerCheck = (boolean) previousArgs[0];
                            boolean addFeedHeaders = (boolean) previousArgs[1];
                            String handlerCacheKey = (String) previousArgs[2];

                            //Read listeners
                            ArrayList<Listeners.DownloadListener> destinationListeners = null;

                            // Every waiting listener is carried over to the redirect target. The
                            // whole list for the old URL is removed.
                            synchronized (singleton.pendingListeners) {
                                //Old listeners
                                final ArrayList<Listeners.DownloadListener> oldListeners = singleton.pendingListeners.get(url);

                                // The list is copied while the lock is held and the old URL's
                                // entry is removed. download is then called outside this block, so
                                // each listener regroups under the new URL.
                                if (oldListeners != null) {
                                    destinationListeners = new ArrayList<>(oldListeners);
                                }

                                //Remove old
                                singleton.pendingListeners.remove(url);
                            }

                            //Valid?
                            if (destinationListeners != null) {
                                //Start download to new location
                                for (Listeners.DownloadListener movedListener : destinationListeners) {
                                    // The first call creates the list for the new location and
                                    // later calls append to it. Each call goes through download's
                                    // own cache checks and queues its own request.
                                    singleton.download(location, handlerCheck, addFeedHeaders, requestDuration, handlerCacheKey, movedListener);
                                }
                                // The return skips the timeout and failure handling. If no
                                // listeners were waiting, the code instead falls through to the
                                // cache fallback for the old URL, which notifies nobody.
                                return;
                            }
                        }
                    }
                }
            }

            // This branch runs only on the first timeout before the connection is marked slow.
            // Later timeouts fall through to the cache fallback below.
            if (error instanceof TimeoutError && !NetworkHandler.slowConnection) {
                NetworkHandler.setSlowConnection(true);

                //Check if we have a cached entry
                Cache.Entry cachedEntry;
                synchronized (singleton.diskCache) {
                    // The cache is checked by the original URL, under the diskCache lock.
                    cachedEntry = singleton.diskCache.get(url);
                }

                //Retry
                if (cachedEntry == null) {
                    // The retry reuses the original success and failure listeners, so its result
                    // comes back through the handler thread to the listeners still registered
                    // under the URL. It gets a single 60-second attempt.
                    final CacheEntryRequest retryRequest = new CacheEntryRequest(request.getUrl(), request.addFeedHeaders, request.cookies, request.successListener, request.failureListener, Request.Method.GET);
                    retryRequest.setShouldCache(false);
                    retryRequest.setTag(request.getTag());
                    retryRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    singleton.requestQueue.add(retryRequest);
                    return;
                } else {
                    //Notify listeners - success
                    singleton.notifySuccess(url, true, cachedEntry);
                    // With a cached entry present, the listeners get it as a cache hit and no
                    // retry is made.
                    return;
                }
            }

            //If we can handle a cache entry, make a call
            if (singleton.diskCache != null && !"".equals(url)) {
                //Check disk cache
                synchronized (singleton.diskCache) {
                    // Skipped when diskCache is null or the URL is empty, which leaves cacheEntry
                    // null and leads to a failure.
                    cacheEntry = singleton.diskCache.get(url);
                }
            }

            //Notify of success -- we have an existing file
            if (cacheEntry != null && cacheEntry.data != null) {
                // An entry without data is not served. The listeners get the mapped Volley error
                // instead.
                singleton.notifySuccess(url, true, cacheEntry);
            } else {
                singleton.notifyFailure(url, DownloadErrorHolder.toDownloadError(error));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Listeners run while pendingListeners is locked, so download calls from other threads block
     * until every callback returns. The URL entry is removed afterwards, so a later download for
     * the URL starts a new group.
     */
    public final void notifySuccess(final String url, final boolean isFromCache, final Cache.Entry entry) {
        try {
            synchronized (pendingListeners) {
                final ArrayList<Listeners.DownloadListener> listeners = pendingListeners.get(url);

                if (listeners != null) {
                    for (Listeners.DownloadListener listener : listeners) {
                        listener.onSuccess(url, isFromCache, entry);
                    }
                }

                pendingListeners.remove(url);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works like notifySuccess, calling onFailure on every listener for the URL and then dropping
     * the URL entry.
     */
    public final void notifyFailure(final String url, final DownloadErrorHolder.DownloadError error) {
        try {
            synchronized (pendingListeners) {
                final ArrayList<Listeners.DownloadListener> listeners = pendingListeners.get(url);

                if (listeners != null) {
                    for (Listeners.DownloadListener listener : listeners) {
                        listener.onFailure(url, error);
                    }
                }

                pendingListeners.remove(url);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes one caller from the URL's list. The key is dropped when the list becomes empty, so
     * the next download for that URL creates a new list.
     */
    private void removePendingListener(final String url, final Listeners.DownloadListener listener) {
        synchronized (pendingListeners) {
            final ArrayList<Listeners.DownloadListener> listeners = pendingListeners.get(url);
            if (listeners != null) {
                synchronized (listeners) {
                    listeners.remove(listener);
                }
                if (listeners.isEmpty()) {
                    pendingListeners.remove(url);
                }
            }
        }
    }

    /**
     * Sends a probe to the configured connection-check URL on checkQueue. Success clears the
     * slow-connection flag. A timeout while the device is still connected sends another probe from
     * the failure callback. Any other error leaves the flag as it is.
     */
    public final void checkConnection() {
        try {
            //Try grab the connection check asset
            final String connectionCheckUrl = context.getString(R.string.urls_connectionCheck);

            final CacheEntryRequest.CacheEntrySuccessListener successListener = new CacheEntryRequest.CacheEntrySuccessListener() {
                @Override
                public final void onCacheEntry(final String url, final Cache.Entry entry) {
                    try {
                        //We have a good connection
                        NetworkHandler.setSlowConnection(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            final CacheEntryRequest.CacheEntryFailureListener failedListener = new CacheEntryRequest.CacheEntryFailureListener() {
                @Override
                public final void onCacheEntryError(final String url, final CacheEntryRequest request, final VolleyError error) {
                    try {
                        // Probes repeat only on timeouts while NetworkUtils still reports a
                        // connection. Losing connectivity stops the loop.
                        if (error instanceof TimeoutError && NetworkUtils.isConnected(context)) {
                            //Try again
                            checkConnection();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public final void onErrorResponse(final VolleyError error) {
                }
            };

            //Build request
            final CacheEntryRequest request = new CacheEntryRequest(connectionCheckUrl, false, null, successListener, failedListener, Request.Method.GET);
            request.setShouldCache(false);
            request.setTag(connectionCheckUrl);
            // Each probe gets one attempt bounded by 10 seconds. It is tagged with its own URL, so
            // it can be cancelled separately from downloads.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //Add to queue
            checkQueue.add(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
