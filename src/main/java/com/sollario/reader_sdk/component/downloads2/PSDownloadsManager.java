/*
 * Runs the reader's downloads through a cache-first pipeline. Small requests go through a Volley
 * queue, and progress-tracked downloads go through a big-file download manager that runs one at a
 * time. mActiveRequests holds one request per key; any later request for the same key is parked in
 * mAllDuplicateRequests and finished with the first one's outcome. A small download checks the
 * cache as its content options allow, fetches on a miss or expiry, stores the response through the
 * cache manager and then calls back. Failures loop through onRequestFailed, which retries, falls
 * back on the cache or gives up. Requests made before both background inits finish wait until
 * doEarlyDownloads replays them.
 */
package com.sollario.reader_sdk.component.downloads2;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadConsts;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.downloads.components.DownloadStub;
import com.sollario.downloads.interfaces.Listeners.DownloadListener;
import com.sollario.downloads.interfaces.Listeners.ManagedDownloadListener;
import com.sollario.downloads.manager.SollarioDownloadManager;
import com.sollario.downloads.objects.QueueStub;
import com.sollario.downloads.objects.ZipDownloadStub;
import com.sollario.httputils.DownloaderException;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IPathManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager.CacheDaoListener;
import com.sollario.reader_sdk.component.downloads2.request.BytesRequest;
import com.sollario.reader_sdk.component.downloads2.request.GenericRequest;
import com.sollario.reader_sdk.component.downloads2.request.ProgressRequest;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ZipStubWithRequest;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.commons.io.FilenameUtils;

/**
 * The flow methods catch Throwable themselves and turn it into a listener failure, an onCacheError
 * call or a reported ContentException, so callers of the public entry points are not expected to
 * handle exceptions from the download pipeline.
 */
public class PSDownloadsManager extends BaseManager implements IDownloadsManager {

    protected static final String TAG = "PS_PSDownloadsManager";
    /**
     * Header name used to send a non-empty ContentOptions.apiKey by both URL-based download
     * methods.
     */
    protected static final String HEADER_APIKEY = "x-api-key";
    protected IEndpointManager mEndpointManager;
    protected ICacheManager mCacheManager;
    protected IPathManager mPathManager;

    protected SollarioDownloadManager mBigDownloadManager;
    /**
     * Set only after SollarioDownloadManager construction succeeds; isInitDone needs both this and
     * mRequestQueueInitDone before any request is sent.
     */
    protected boolean mBigDownloadManagerInitDone;
    /**
     * True while one big download is in flight. checkZipQueue sets it, and the completion and
     * failure callbacks in doQueuedDownload, or that method's catch, clear it, so the queue starts
     * the next item only after the current one ends.
     */
    protected boolean mIsDownloadingZip;
    /**
     * Static, so every instance shares it, and each constructor replaces it with a new empty
     * stack. Items go in with add(0, …) and come out with pop(), which takes the highest index:
     * adding a then b gives [b, a], and pop returns a, so big downloads run in arrival order.
     */
    protected static Stack<ZipStubWithRequest> mBigDownloadQueue;

    /**
     * Field initializers run after the super constructor returns, so mApplication must already be
     * set by BaseManager when this thread name is built.
     */
    protected final HandlerThread mHandlerThread = new HandlerThread("ReaderManager" + mApplication.getPackageName());
    protected final Handler mHandler;

    protected RequestQueueSingleton mRequestQueue;
    protected boolean mRequestQueueInitDone;
    /**
     * One request per key, the request that actually owns the network or cache work.
     * attemptDownload checks this map to decide between starting a request and parking it as a
     * duplicate.
     */
    protected HashMap<String/* cache key*/, BytesRequest> mActiveRequests;
    /**
     * Requests that arrived while another with the same key was active. finishDuplicateRequests or
     * cancelDuplicateRequests answers all of them at once and drops the key.
     */
    protected HashMap<String/* cache key*/, List<BytesRequest>> mAllDuplicateRequests;

    public PSDownloadsManager(IReaderManager readerManager){
        super(readerManager);

        // The thread must be started before getLooper returns a usable looper for the Handler
        // built from it.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        // Everything below is inside one try, so a throw leaves later fields such as the maps
        // null. The lookup and add helpers check those maps for null before using them.
        try {
            mEndpointManager = readerManager.getEndpointManager();
            mCacheManager = readerManager.getCacheManager();
            mPathManager = readerManager.getPathManager();
            mRequestQueue = RequestQueueSingleton.getInstance();
            // Queues init work on the background handler instead of running it on the
            // constructor's thread, so isInitDone stays false until the two init flags are set.
            mHandler.post(new DownloadsTask(this, 0));

            mActiveRequests = new HashMap<>();
            mAllDuplicateRequests = new HashMap<>();

            mBigDownloadQueue = new Stack<>();
            // Posted after the maps and the stack exist, so init work that ends in
            // doEarlyDownloads never sees them unset.
            mHandler.post(new DownloadsTask(this, 1));

            //Set debug on PS downloads
            DownloadConsts.debugEnabled = PSUtils.isDebug();

        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public RequestQueueSingleton getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public SollarioDownloadManager getBigDownloadManager() {
        return mBigDownloadManager;
    }

    public static void initRequestQueue(PSDownloadsManager manager) {
        manager.runRequestQueueInit();
    }

    public static void initBigDownloadManager(PSDownloadsManager manager) {
        manager.runBigDownloadManagerInit();
    }

    /**
     * True only when both the Volley queue and the big download manager exist and have finished
     * their init.
     */
    public boolean isInitDone() {
        if (mRequestQueue != null && mRequestQueueInitDone &&
                mBigDownloadManager != null && mBigDownloadManagerInitDone) {
            return true;
        }
        return false;
    }

    private void runRequestQueueInit() {
        try {
            // Volley's disk cache is placed under the app's cache directory. The flag on the next
            // line is set only if initialize returns, so a throw leaves requests parked.
            mRequestQueue.initialize(mApplication, mApplication.getCacheDir().getCanonicalPath());
            mRequestQueueInitDone = true;

            //If we have any downloads in the queue, proceed with them.
            doEarlyDownloads();
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    private void runBigDownloadManagerInit() {
        try {
            // The shared background handler is passed in. Because the flag is set only after
            // construction, a throw here leaves isInitDone false.
            mBigDownloadManager = new SollarioDownloadManager(mApplication, mHandler);
            mBigDownloadManagerInitDone = true;

            //If we have any downloads in the queue, proceed with them.
            doEarlyDownloads();
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Called at the end of each init, so whichever init finishes second replays every request that
     * attemptDownload parked in mActiveRequests while init was pending. Until both are done it
     * does nothing.
     */
    public void doEarlyDownloads() {
        try {
            //Only download if we've finished init
            if (isInitDone() && mActiveRequests != null && mActiveRequests.size() > 0) {

                //Peform downloads for any requests added by the user before we finished init
                //Iterate over a copy, the active requests map is changed while restarting each download
                for (String url : new ArrayList<>(mActiveRequests.keySet())) {
                    // The map is typed by GenericRequest, so only BytesRequest entries can be
                    // replayed through download.
                    GenericRequest requestObj = getActiveRequest(url);
                    if (requestObj instanceof BytesRequest) {
                        BytesRequest request = (BytesRequest)requestObj;

                        // The key has to leave the map first, or attemptDownload would find it
                        // still active and park the request as its own duplicate. Passing false
                        // skips clearAllListeners, because the request's downloader listener is
                        // handed on next.
                        try {
                            //Download
                            removeActiveRequest(url, false);
                            download(mApplication, request, request.getDownloaderListener());

                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                            onCacheError(request, null, contentException, request.getDownloaderListener());
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Decides between a network attempt and a cache lookup, then hands off. Every outcome reaches
     * downloadListener through one of the callbacks that follow, not through a return value.
     */
    @Override
    public void download(Context context, BytesRequest request, DownloadListener downloadListener) {

        try {
            String url = request.getUrl();

            // An invalid URL fails right away with INVALID_URL. Nothing is added to the active
            // map, so there is nothing to clean up.
            if (!PSUtils.isValidUrl(url)) {

                downloadListener.onFailure(url, ContentException.Reason.INVALID_URL);
                return;
            }

            // The network is used directly when the cache was already checked, when the method is
            // not GET, or when the strategy is network_only or prefer_network, unless the strategy
            // is cache_only. Example: a POST with cache_only still goes to getCachedObject, while
            // a GET with prefer_network goes to attemptDownload.
            ContentOptions options = request.getContentOptions();

            //Skip cache request if needed
            if (request.isCacheChecked() || request.getMethod() != Request.Method.GET ||
                    options.cacheStrategy.equals("network_only") ||
                    options.cacheStrategy.equals("prefer_network")) {

                if (!options.cacheStrategy.equals("cache_only")) {

                    attemptDownload(request, downloadListener);
                    return;
                }
            }

            //Check Cache
            getCachedObject(request, null, downloadListener);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            onCacheError(request, null, contentException, downloadListener);
        }
    }

    /**
     * Builds a BytesRequest from a URL and options, then uses the request-based overload above, so
     * both entry points share one validation and cache decision.
     */
    @Override
    public void download(Context context, String url, ContentOptions contentOptions, DownloadListener downloadListener) {
        BytesRequest request = null;
        try {
            // Strategies network_only and prefer_network override the requested method with GET.
            // Any other strategy keeps contentOptions.httpRequestMethod.
            int requestMethod = contentOptions.httpRequestMethod;
            if (contentOptions.cacheStrategy.equals("network_only") ||
                contentOptions.cacheStrategy.equals("prefer_network")) {
                requestMethod = Request.Method.GET;
            }

            HashMap<String, String> headers = null;
            // headers stays null when no API key is set, and the request is built without extra
            // headers.
            if (!TextUtils.isEmpty(contentOptions.apiKey)) {
                headers = new HashMap<>();
                headers.put(HEADER_APIKEY, contentOptions.apiKey);
            }

            request = new BytesRequest(requestMethod, url, headers, contentOptions, downloadListener, null);
            download(context, request, downloadListener);

        } catch (Throwable e) {
            // If the BytesRequest constructor threw, request is still null and onCacheError takes
            // its no-request branch. The inner catch covers a throw from that first error call.
            try {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                onCacheError(request, null, contentException, downloadListener);
            } catch (Throwable e1) {
                onCacheError(null, null, new ContentException(ContentException.Reason.EXCEPTION, TAG, e1), downloadListener);
            }
        }
    }

    /**
     * Progress counterpart of the URL-based download. It uses the same GET override and API-key
     * header but builds a ProgressRequest for the big-file queue, and errors go to onProgressError
     * instead of onCacheError.
     */
    @Override
    public void downloadWithProgress(String url, ContentOptions contentOptions, ManagedDownloadListener downloadListener) {
        ProgressRequest request = null;
        try {
            int requestMethod = contentOptions.httpRequestMethod;
            if (contentOptions.cacheStrategy.equals("network_only") ||
                contentOptions.cacheStrategy.equals("prefer_network")) {
                requestMethod = Request.Method.GET;
            }

            HashMap<String, String> headers = null;
            if (!TextUtils.isEmpty(contentOptions.apiKey)) {
                headers = new HashMap<>();
                headers.put(HEADER_APIKEY, contentOptions.apiKey);
            }

            request = new ProgressRequest(requestMethod, url, headers, contentOptions, downloadListener, null);
            downloadWithProgress(request, downloadListener);

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            onProgressError(request, contentException, downloadListener);
        }
    }

    /**
     * Starts the network phase for one request. It owns the key if no request is active for the
     * URL and parks the request as a duplicate otherwise. Callers that retry must remove the key
     * first, or they will hit the duplicate branch.
     */
    public void attemptDownload(BytesRequest request, DownloadListener downloadListener) {
        try {
            if (request == null) {
                ContentException contentException = new ContentException(ContentException.Reason.UNKNOWN, TAG);
                onRequestFailed(null, contentException, downloadListener);
                return;
            }

            String url = request.getUrl();
            // The URL is the key here, so a second request for the same URL, even with other
            // options, joins the first one's result instead of starting its own.
            GenericRequest existingActiveRequest = getActiveRequest(url);
            if (existingActiveRequest == null) {

                // Ensure this request has a DL listener
                if (request.getDownloaderListener() == null) {
                    // A listener already on the request, for example from a replay, is kept. Only
                    // a missing one is filled from the argument.
                    request.setDownloaderListener(downloadListener);
                }

                //Add ref to this request in the active requests queue
                addActiveRequest(url, request);

                //Delay downloading this request if we haven't finished init yet
                if (!isInitDone()) {
                    // The request stays in mActiveRequests, and doEarlyDownloads restarts it once
                    // both inits are done. Nothing is sent now.
                    request.debug("Request for " + url + " has been delayed until DownloadsManager has finished init");
                    return;
                }

                String method = (request.getMethod() == Request.Method.HEAD) ? "HEAD" : "GET";
                // The counter is zero-based, so a first try logs attempt #1 and the attempt after
                // one retry logs #2.
                request.debug(method + " request, attempt: #" + String.valueOf(request.getRetryCounter() + 1) + ", for: " + url);
                // When offline, no request is sent. The request goes straight to onRequestFailed
                // with CONNECTION_ERROR, so the retry and cache-fallback rules there apply as
                // well.
                if (NetworkUtils.isNetworkAvailable(mApplication)) {
                    doDownload(request, downloadListener);
                } else {
                    ContentException contentException = new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG);
                    onRequestFailed(request, contentException, downloadListener);
                }
            } else {
                // A duplicate gets no listener change and no network call. It is answered later by
                // finishDuplicateRequests or cancelDuplicateRequests for this URL.
                addDuplicateRequest(url, request);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            onRequestFailed(request, contentException, downloadListener);
        }
    }

    /**
     * Central retry logic. Below the retry limit, and unless the strategy is cache_only, it raises
     * the counter and either falls back on the cache, fails, or resends. At the limit it falls
     * back on the cache once more if allowed, otherwise it fails the listener and every duplicate.
     * A null request throws on the first access and ends in the catch below.
     */
    public void onRequestFailed(BytesRequest mRequest, ContentException exception, DownloadListener downloadListener) {
        try {
            BytesRequest request = mRequest;
            // Read before any increment, so it is the number of retries already used when the
            // failure arrived.
            int retryCounter = request.getRetryCounter();
            String cacheStrategy = request.getContentOptions().cacheStrategy;
            BaseError cause = exception.getError();

            boolean isContentUnavailable = false;
            boolean isConnectionError = false;
            boolean isCacheError = false;
            boolean fallBackOnCache = false;
            String method;

            // Each error class is found by comparing identities against both ContentException
            // reasons and DownloadErrorHolder errors, since failures arrive from both the cache
            // layer and the download layer.
            if (cause == DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE) {
                isContentUnavailable = true;
            }

            if (cause == ContentException.Reason.CONNECTION_ERROR || cause == DownloadErrorHolder.DownloadError.NO_CONNECTION) {
                isConnectionError = true;
            }

            if (cause == ContentException.Reason.CACHE_ERROR || cause == ContentException.Reason.MISSING_CACHE) {
                isCacheError = true;
            }

            // Cache fallback is never used for network_only. Otherwise it is used if the cache has
            // not been checked and the cause is not a cache error, or if the cause is a connection
            // error other than content-unavailable. Example: unchecked request with EXCEPTION
            // gives fallback; a checked request with MISSING_CACHE gives none.
            if (!cacheStrategy.equals("network_only") &&
                    ((!request.isCacheChecked() && !isCacheError) ||
                    (isConnectionError && !isContentUnavailable))) {

                fallBackOnCache = true;
            }

            //Check network connection
            boolean isOnline = NetworkUtils.isNetworkAvailable(mApplication);

            // Example with limit 2: counter 0 gives retry, and the counter becomes 1; counter 2
            // moves to the final branch. A cache_only request never retries here.
            if (retryCounter < request.getRetryLimit() && !cacheStrategy.equals("cache_only")) {

                // Bumped before any branch, so the cache lookup and a resend both see the new
                // count, and onCacheMissed compares it against the limit.
                request.setRetryCounter((request.getRetryCounter() + 1));

                //Retry the request if it's allowed
                if (isConnectionError || isContentUnavailable || !isOnline) {

                    // The original exception is passed to the cache listener so that it serves a
                    // stale entry instead of refreshing it while the connection is down, and so a
                    // miss can feed this error back in.
                    if (fallBackOnCache) {
                        getCachedObject(request, exception, downloadListener);
                    } else {
                        removeActiveRequest(request.getUrl());
                        downloadListener.onFailure(request.getUrl(), cause);

                        //Update any existing requests for this same URL to return the same error
                        finishDuplicateRequests(null, request.getUrl());
                    }

                    return;
                }

                // A HEAD whose cached entry is missing cannot be answered by comparing etags, so
                // it is replaced by a GET copy of the same request.
                if (request.getMethod() == Request.Method.HEAD && cause == ContentException.Reason.MISSING_CACHE) {
                    //If the cache hasn't built yet for this url we should perform a full download.
                    request = new BytesRequest(request, Request.Method.GET);
                }

                // The key must be freed before the resend, or attemptDownload would file the
                // request as a duplicate of itself.
                removeActiveRequest(request.getUrl());
                attemptDownload(request, downloadListener);

            } else {

                // At the limit, a fallback-eligible request gets one last cache lookup. The
                // counter is still bumped so a miss lands at or beyond the limit, and
                // onCacheMissed then turns it into MISSING_CACHE, which stops further fallback.
                if (fallBackOnCache) {
                    request.setRetryCounter(request.getRetryCounter() + 1);
                    getCachedObject(request, exception, downloadListener);
                    return;
                }

                method = (request.getMethod() == Request.Method.HEAD) ? "HEAD" : "GET";
                // Suffix for the debug line only: " - not cached" after a cache check, or " -
                // network only request".
                String notCached = "";
                if (request.isCacheChecked()) {
                    notCached = " - not cached";
                } else if (cacheStrategy.equals("network_only")) {
                    notCached = " - network only request";
                }
                request.debug(method + " request: " + "failed after " + request.getRetryCounter() + " attempts" + notCached + ", url: " + request.getUrl());

                Throwable internalException = exception.getInternalException();
                // A missing cache while offline is recorded on the exception as CONNECTION_ERROR.
                if (cause == ContentException.Reason.MISSING_CACHE) {
                    if (!NetworkUtils.isNetworkAvailable(mApplication)) {
                        exception.setError(ContentException.Reason.CONNECTION_ERROR);
                    }
                } else if (internalException != null) {

                    // An AuthFailureError on a HEAD gets a full GET even at the retry limit, since
                    // a refused HEAD gives no etag to compare.
                    if (request.getMethod() == Request.Method.HEAD &&
                            internalException instanceof AuthFailureError) {

                        //A HEAD request was refused, the only way to proceed is a full download
                        request = new BytesRequest(request, Request.Method.GET);

                        removeActiveRequest(request.getUrl());
                        attemptDownload(request, downloadListener);
                        return;

                    } else if (internalException instanceof TimeoutError &&
                            cause == ContentException.Reason.EXCEPTION) {

                        exception.setError(ContentException.Reason.CONNECTION_ERROR);
                    }
                }

                // Final failure: free the key, tell this listener, then fail every parked
                // duplicate with FAILED_DUPLICATE_REQUESTS, because the null entry passed marks
                // failure.
                removeActiveRequest(request.getUrl());
                downloadListener.onFailure(request.getUrl(), cause);

                //Update any existing requests for this same URL to return the same error
                finishDuplicateRequests(null, request.getUrl());
            }

        } catch (Throwable e) {

            // Last-resort cleanup uses mRequest, the argument, because the local may have been
            // swapped for a GET copy before the throw.
            removeActiveRequest(mRequest.getUrl());
            downloadListener.onFailure(mRequest.getUrl(), ContentException.Reason.EXCEPTION);

            //Update any existing requests for this same URL to return the same error
            finishDuplicateRequests(null, mRequest.getUrl());

            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void downloadWithProgress(ProgressRequest request, ManagedDownloadListener downloadListener) {
        doDownloadWithProgress(request, downloadListener);
    }

    /**
     * Sends a BytesRequest through Volley. The retry listener attached to the request feeds
     * results back into onRequestFailed, onHeadRequestCompleted or onGetRequestCompleted, so every
     * network outcome rejoins the manager's state handling.
     */
    public void doDownload(BytesRequest request, DownloadListener downloadListener) {
        try {

            // This listener captures request and downloadListener from this call, so retries
            // through onRequestFailed keep reporting to the same caller.
            request.setRetryListener(new DownloadListener() {
                @Override
                public void onAddedToDownloadQueue() {

                }

                @Override
                public void onFailure(String url, BaseError error) {

                    try {
                        ContentException exception = new ContentException(error, TAG);
                        onRequestFailed(request, exception, downloadListener);
                    } catch (Throwable e) {
                        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                        onCacheError(request, null, exception, request.getDownloaderListener());
                    }
                }

                @Override
                public void onSuccess(String url, boolean isFromCache, Cache.Entry cacheEntry) {
                    // Only a CachedObject can be stored or compared. Any other cache entry fails
                    // the listener with CACHE_ERROR right away.
                    if (cacheEntry instanceof CachedObject) {
                        CachedObject cachedObj = (CachedObject) cacheEntry;

                        try {

                            //If this is a HEAD request then we should send off a GET request
                            if (request.getMethod() == Request.Method.HEAD) {

                                onHeadRequestCompleted(request, cachedObj, downloadListener);

                            } else {

                                //Cache the response on a GET request
                                onGetRequestCompleted(request, cachedObj, downloadListener);
                            }

                        } catch (Throwable e) {

                            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                            onCacheError(request, cachedObj, exception, request.getDownloaderListener());
                        }

                    } else {
                        downloadListener.onFailure(request.getUrl(), ContentException.Reason.CACHE_ERROR);
                        return;
                    }
                }
            });

            //Initiate the underlying download mechanism
            RequestQueue queue = mRequestQueue.requestQueue;
            // The request is added only when Volley's queue exists. Volley runs it on its own
            // threads and calls back through the retry listener set above.
            if (queue != null) {
                queue.add(request);
            }

        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            onCacheError(request, null, exception, request.getDownloaderListener());
        }
    }

    /**
     * Sets up a progress download: it wires the request's retry listener, works out where the file
     * goes, wraps it all in a ZipStubWithRequest and pushes that onto the shared big-download
     * queue, then asks checkZipQueue to start something.
     */
    public void doDownloadWithProgress(ProgressRequest request, final ManagedDownloadListener downloadListener) {
        try {
            final String url = request.getUrl();

            // These callbacks forward progress, completion and failure to the request's own
            // downloader listener. The two end callbacks also free the zip URL key and finish its
            // duplicates.
            request.setRetryListener(new ManagedDownloadListener() {
                @Override
                public void progressUpdate(int progress, ZipDownloadStub download) {

                    try {
                        ManagedDownloadListener requestListener = request.getDownloaderListener();
                        requestListener.progressUpdate(progress, download);
                    } catch (Throwable e) {
                        onProgressError(request, new ContentException(ContentException.Reason.EXCEPTION, TAG, e), downloadListener);
                    }
                }

                @Override
                public void downloadComplete(long downloadId, String filePath, ZipDownloadStub download) {

                    try {
                        ManagedDownloadListener requestListener = request.getDownloaderListener();

                        //Remove the progress associated to this request
                        removeActiveRequest(download.mZipUrl);

                        if (requestListener != null) {
                            requestListener.downloadComplete(downloadId, filePath, download);
                        }

                        //Finish any duplicate requests for this progress
                        finishDuplicateRequests(null, download.mZipUrl);

                    } catch (Throwable e) {
                        onProgressError(request, new ContentException(ContentException.Reason.EXCEPTION, TAG, e), downloadListener);
                    }
                }

                @Override
                public void downloadFailed(ZipDownloadStub download, DownloaderException downloaderException) {

                    try {
                        ManagedDownloadListener requestListener = request.getDownloaderListener();

                        //Remove the download associated to this request
                        removeActiveRequest(download.mZipUrl);

                        if (requestListener != null) {
                            requestListener.downloadFailed(download, downloaderException);
                        }

                        //Finish any duplicate requests for this download
                        finishDuplicateRequests(null, download.mZipUrl);

                    } catch (Throwable e) {
                        onProgressError(request, new ContentException(ContentException.Reason.EXCEPTION, TAG, e), downloadListener);
                    }
                }

            });

            // Set after the retry listener, so the stub's callbacks and doQueuedDownload find the
            // caller's listener through request.getDownloaderListener().
            request.setDownloaderListener(downloadListener);

            //Wrap the request in a queue stub
            QueueStub queueStub = new QueueStub();
            // queueStub is used only as a carrier here; its mEditionStub is copied into the zip
            // stub below.
            queueStub.mEditionStub = request;

            //Ensure we have a destination working dir
            ContentOptions contentOptions = request.getContentOptions();
            String workingPath = null;
            // An explicit requestedPath takes priority; only an empty or missing one falls back to
            // the path manager's zip temp directory.
            if (contentOptions != null && !TextUtils.isEmpty(contentOptions.requestedPath)) {
                workingPath = contentOptions.requestedPath;
            }

            if (workingPath == null) {
                workingPath = mPathManager.getTempDirFor("zip");
            }
            // Plain string concatenation with no separator inserted, so workingPath needs a
            // trailing separator. Example: "/tmp/zip/" gives "/tmp/zip/" followed by the hashed
            // URL name.
            String destinationFullPath = workingPath + mCacheManager.getHashedName(request.getUrl());
            File workingPathFile = new File(workingPath);
            // The destination directory is created if missing before the download manager writes
            // into it. The mkdirs result is not checked.
            if (!workingPathFile.exists()) {
                workingPathFile.mkdirs();
            }

            //Keep the request with its zip stub throughout the download
            ZipStubWithRequest zipObj = new ZipStubWithRequest();
            zipObj.mEditionStub = queueStub.mEditionStub;
            zipObj.mFileName = destinationFullPath;
            zipObj.mZipUrl = url;
            // The id starts at 0 and progress at -1 until the download manager reports.
            // downloadComplete later writes the real id into mDownloadId.
            zipObj.mDownloadId = 0;
            zipObj.mProgress = -1;
            zipObj.setRequest(request);

            //Put it into the Big-File Download Queue
            mBigDownloadQueue.add(0, zipObj);
            request.debug("Added to download queue: " + request.getUrl());

            //And initiate a download for it
            checkZipQueue();

        } catch (Throwable e) {
            onProgressError(request, new ContentException(ContentException.Reason.EXCEPTION, TAG, e), downloadListener);
        }
    }

    /**
     * Starts the next big download only if none is running. Both the flag check and the pop happen
     * inside the lock on the shared stack, so two callers cannot start two downloads.
     */
    public void checkZipQueue() {
        try {
            synchronized (mBigDownloadQueue) {
                if (mBigDownloadQueue.size() > 0 && !mIsDownloadingZip) {

                    mIsDownloadingZip = true;
                    // Takes the oldest entry; see the field note on mBigDownloadQueue for the
                    // ordering.
                    ZipStubWithRequest zipObj = mBigDownloadQueue.pop();

                    if (PSUtils.isDebug()) Log.d(TAG, "Starting download for: " + zipObj.mEditionStub);

                    doQueuedDownload(zipObj);
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Runs one queued big download. It builds a listener that stores the finished file in the
     * cache, converts failures and forwards progress, then fills in the notification texts and
     * hands the URL to SollarioDownloadManager with that listener and the stub.
     */
    public void doQueuedDownload(ZipStubWithRequest zipObj) {
        try {
            final ManagedDownloadListener listener = new ManagedDownloadListener() {

                @Override
                public void downloadComplete(long downloadId, final String filename, ZipDownloadStub stub) {
                    // The flag is cleared before anything else, so a throw later in this callback
                    // does not block checkZipQueue from starting the next item.
                    mIsDownloadingZip = false;

                    try {
                        // Only stubs built by doDownloadWithProgress carry a request; anything
                        // else is ignored.
                        if (!(stub instanceof ZipStubWithRequest)) {
                            return;
                        }

                        //Refresh the stub's downloadId
                        stub.mDownloadId = downloadId;

                        //Update the cache
                        final ProgressRequest request = ((ZipStubWithRequest) stub).getRequest();
                        // Without a request there is no URL or options to cache against, so the
                        // callback stops here.
                        if (request == null) {
                            return;
                        }

                        final String url = request.getUrl();
                        request.debug("Big download complete: " + stub.mZipUrl);

                        // The caller's listener is read from the stub's request. When it is null,
                        // nothing is added to the cache.
                        final ManagedDownloadListener downloaderListener = getBigFileDownloadProgressListener(stub);
                        try {
                            if (downloaderListener != null) {
                                final ZipDownloadStub zipDownloadStub = stub;

                                // Splits the saved path into directory and name. Example:
                                // "/data/tmp/zip/abc" gives prefix "/" plus path "data/tmp/zip/",
                                // so the dir path is "/data/tmp/zip/" and the filename is "abc".
                                String zipName = FilenameUtils.getPrefix(stub.mFileName) + FilenameUtils.getPath(stub.mFileName);

                                final CachedObject cachedObject = new CachedObject();
                                cachedObject.setDirPath(zipName);
                                cachedObject.setFilename(FilenameUtils.getName(stub.mFileName));
                                cachedObject.setUrl(stub.mZipUrl);
                                cachedObject.setDownloadId(downloadId);
                                // Options are stored with the entry so later cache reads see the
                                // same strategy and paths as this request.
                                cachedObject.setContentOptions(request.getContentOptions());

                                // Stored under the request URL, which matches the key that
                                // attemptDownload and the duplicate map use.
                                mCacheManager.addToCache(cachedObject, url, new ICacheManager.CacheDaoListener() {

                                    @Override
                                    public void success(CachedObject cachedEntry) {

                                        try {
                                            //Record where the zip was saved
                                            ContentOptions contentOptions = cachedEntry.getContentOptions();
                                            // An entry without options gets a new ContentOptions
                                            // so the saved file path can still be recorded.
                                            if (contentOptions == null) {
                                                contentOptions = new ContentOptions();
                                            }
                                            // requestedPath now holds the full path of the
                                            // downloaded file, as given by the download manager.
                                            contentOptions.requestedPath = filename;
                                            cachedEntry.setContentOptions(contentOptions);

                                            // The id from the stored entry is passed on, and the
                                            // stub captured above gives the caller its original
                                            // ZipDownloadStub.
                                            downloaderListener.downloadComplete(cachedEntry.getDownloadId(), filename, zipDownloadStub);

                                            //Finish any duplicate requests for this downloadID
                                            finishDuplicateRequests(cachedEntry, url);

                                            //Check the queue for any zip downloads
                                            checkZipQueue();

                                        } catch (Throwable e) {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                        }
                                    }

                                    @Override
                                    public void failure(String key, ContentException exception) {
                                        try {

                                            // Resolves to this listener's own downloadFailed,
                                            // which clears the flag again and reports the failure
                                            // to the caller. FILE_NO_STORAGE marks that the file
                                            // could not be stored.
                                            downloadFailed(zipDownloadStub, new DownloaderException(DownloaderException.ERROR.FILE_NO_STORAGE));

                                            //Finish any duplicate requests for this downloadID
                                            finishDuplicateRequests(cachedObject, url);

                                            //Check the queue for any zip downloads
                                            checkZipQueue();

                                        } catch (Throwable e) {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                        }
                                    }
                                });
                            }

                        } catch (Throwable e) {
                            // Any failure while starting the cache write goes through
                            // onProgressError.
                            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                            onProgressError(request, exception, downloaderListener);
                        } finally {
                            //Remove the progress associated to this request
                            removeActiveRequest(url);
                        }

                    } catch (Throwable e) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                    }
                }

                @Override
                public void downloadFailed(ZipDownloadStub stub, DownloaderException exception) {

                    // Cleared first for the same reason as in downloadComplete: the next queued
                    // item must be able to start even if the code below throws.
                    mIsDownloadingZip = false;

                    try {
                        if (stub instanceof ZipStubWithRequest) {
                            final ProgressRequest request = ((ZipStubWithRequest) stub).getRequest();
                            request.debug("Big download failed: " + stub.mZipUrl);

                            ManagedDownloadListener listener = getBigFileDownloadProgressListener(stub);

                            //Convert to a ContentException and call the listener
                            ContentException.Reason reason = ContentException.Reason.CONNECTION_ERROR;
                            // The three timeout codes map to TIMEOUT and every other code maps to
                            // CONNECTION_ERROR. Example: REQUEST_TOO_SLOW gives TIMEOUT and
                            // REQUEST_CANCELLED gives CONNECTION_ERROR.
                            if (exception.error == DownloaderException.ERROR.REQUEST_TIMEOUT ||
                                exception.error == DownloaderException.ERROR.REQUEST_TIMEOUT_SLOW ||
                                exception.error == DownloaderException.ERROR.REQUEST_TOO_SLOW) {
                                reason = ContentException.Reason.TIMEOUT;
                            }

                            // The error code is kept, but the exception is replaced by one
                            // wrapping a ContentException, so the listener sees both the original
                            // code and the reader's reason.
                            DownloaderException downloaderException = new DownloaderException();
                            downloaderException.error = exception.error;
                            downloaderException.exception = new Exception(new ContentException(reason, TAG));
                            listener.downloadFailed(stub, downloaderException);
                        }

                    } catch (Throwable e) {

                        // If the request or its listener could not be reached above, this path
                        // still reports what it can through onProgressError.
                        ProgressRequest request = null;
                        if (stub instanceof ZipStubWithRequest) {
                            request = ((ZipStubWithRequest)stub).getRequest();
                        }

                        ManagedDownloadListener listener = getBigFileDownloadProgressListener(stub);
                        ContentException exception1 = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                        onProgressError(request, exception1, listener);
                    }

                    // Runs in its own try after the failure report, so the next queued download
                    // starts even when reporting failed.
                    try {
                        //Check the queue for any zip downloads
                        checkZipQueue();

                    } catch (Throwable e) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(e);
                        ReaderManager.reportError(contentException);
                    }
                }

                @Override
                public void progressUpdate(int progress, ZipDownloadStub stub) {

                    try {

                        // Progress is forwarded only for stubs that carry a request. A null
                        // request is skipped instead of failing the download.
                        if (stub instanceof ZipStubWithRequest) {
                            ProgressRequest request = ((ZipStubWithRequest) stub).getRequest();
                            if(request != null) {
                                ManagedDownloadListener requestListener = request.getDownloaderListener();
                                requestListener.progressUpdate(progress, stub);
                            }
                        }

                    } catch (Throwable e) {
                        try {
                            ProgressRequest request = null;
                            ManagedDownloadListener listener = null;

                            if (stub instanceof ZipStubWithRequest) {
                                request = ((ZipStubWithRequest) stub).getRequest();
                                listener = request.getDownloaderListener();
                            }

                            onProgressError(request, new ContentException(ContentException.Reason.EXCEPTION, TAG, e), listener);

                        } catch (Throwable e1) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e1);
                            ReaderManager.reportError(contentException);
                        }
                    }
                }
            };

            //Fill in the download notification texts
            ProgressRequest request = zipObj.getRequest();
            // The request is read from the stub because this method gets only the stub. Its
            // options supply the title, description and paths.
            ContentOptions contentOptions = request.getContentOptions();
            // A missing title defaults to the package name followed by a localized "downloading"
            // string. A missing description becomes empty, so neither reaches enqueueDownload as
            // null.
            if (contentOptions.downloadTitle == null) {
                ReaderManagerInstance.getInstance();
                contentOptions.downloadTitle = ReaderManager.PACKAGE_NAME + " " +
                        mApplication.getString(R.string.downloadManager_downloadingEdition);
            }
            if (contentOptions.downloadDescription == null) {
                contentOptions.downloadDescription = "";
            }
            // Reports 0 before enqueueing, so the caller learns the download is starting before
            // the manager sends any progress. The stub's cookies and the listener built above go
            // to enqueueDownload next.
            request.getDownloaderListener().progressUpdate(0, zipObj);

            //And start the download
            mBigDownloadManager.enqueueDownload(zipObj.mZipUrl, contentOptions.downloadDescription, contentOptions.downloadTitle, zipObj.mCookies, listener, zipObj);

        } catch (Throwable e) {
            try {
                // The flag is reset before anything that could throw again, otherwise a failed
                // start would leave the queue unable to start any later item.
                mIsDownloadingZip = false;
                ProgressRequest request = null;
                ManagedDownloadListener listener = null;
                if (zipObj != null) {
                    request = zipObj.getRequest();
                    listener = request.getDownloaderListener();
                }
                onProgressError(request, new ContentException(ContentException.Reason.EXCEPTION, TAG, e), listener);
            } catch (Throwable e1) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(e1);
                ReaderManager.reportError(contentException);
            }
        }
    }

    /**
     * After a HEAD succeeds, the response etag is put on the request and the cache is checked
     * again, so getCacheListener decides between serving the cached copy and refreshing it. A
     * missing response object cannot be recovered.
     */
    public void onHeadRequestCompleted(BytesRequest bytesRequest, CachedObject cachedObj, DownloadListener downloadListener) {

        try {

            if (cachedObj == null) {

                ContentException contentException = new ContentException(ContentException.Reason.CANT_RECOVER, TAG);
                onCacheError(bytesRequest, null, contentException, downloadListener);
                return;
            }

            // When bytesRequest is null, this falls through to onRequestFailed with CANT_RECOVER.
            if (bytesRequest != null) {

                //Add the etag and check the cache again
                bytesRequest.setEtag(cachedObj.etag);
                bytesRequest.debug("HEAD request complete for: " + cachedObj.getUrl());
                mCacheManager.getCached(bytesRequest, getCacheListener(bytesRequest, downloadListener));
                return;
            }

            ContentException contentException = new ContentException(ContentException.Reason.CANT_RECOVER, TAG);
            onRequestFailed(null, contentException, downloadListener);

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            onCacheError(bytesRequest, null, contentException, downloadListener);
        }
    }

    public void onProgressError(ProgressRequest request, ContentException contentException, ManagedDownloadListener downloaderListener) {
    }

    /**
     * Stores a GET response in the cache under the request's cache key and reports only after the
     * store completes. The stored entry, not the raw response, goes to the listener and to
     * duplicates.
     */
    public void onGetRequestCompleted(BytesRequest bytesRequest, final CachedObject cachedObj, final DownloadListener downloadListener){

        try {


            // Success frees the key before the callbacks, so a listener that requests the same URL
            // again starts fresh instead of becoming a duplicate.
            CacheDaoListener listener = new CacheDaoListener() {

                @Override
                public void success(CachedObject cache) {
                    try {
                        String url = bytesRequest.getUrl();

                        //Remove the download associated to this request
                        removeActiveRequest(url);

                        // A null entry from a successful store is treated as a cache error with
                        // the response object attached, which makes onCacheError delete that file
                        // and fetch again.
                        if (cache != null) {
                            downloadListener.onSuccess(url, cache.isFromCache(), cache);
                        } else {
                            //Call back with cache error
                            onCacheError(bytesRequest, cachedObj, new ContentException(ContentException.Reason.CACHE_ERROR, TAG), downloadListener);
                        }

                        //Update any existing requests for this same URL
                        finishDuplicateRequests(cache, url);

                    } catch (Throwable e) {
                        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                        onCacheError(bytesRequest, cachedObj, exception, downloadListener);
                    }
                }

                @Override
                public void failure(String url, ContentException exception) {
                    try {
                        // The store's own exception is replaced by CACHE_ERROR, so onRequestFailed
                        // counts it as a cache error and does not fall back on the cache.
                        onRequestFailed(bytesRequest, new ContentException(ContentException.Reason.CACHE_ERROR, TAG), downloadListener);
                    } catch (Throwable e) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(e);
                        ReaderManager.reportError(contentException);
                    }
                }
            };

            // Options are copied onto the response before storing, so a later cache hit keeps this
            // request's strategy and paths.
            cachedObj.setContentOptions(bytesRequest.getContentOptions());
            bytesRequest.debug("GET request complete for: " + cachedObj.getUrl());
            mCacheManager.addToCache(cachedObj, bytesRequest.getCacheKey(), listener);

        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            onCacheError(bytesRequest, null, exception, bytesRequest.getDownloaderListener());
        }
    }

    /**
     * Central error path. With both a request and a cache object, the broken cache file is deleted
     * and the request is fetched again, whether or not the delete worked. With a request but no
     * cache object, the listener gets INVALID_REQUEST and, if the request is the active one, its
     * URL is cleared and duplicates are failed. With no request, the URL is cleared,
     * duplicates are failed, the listener gets INVALID_REQUEST and the error is reported.
     */
    public void onCacheError(BytesRequest bytesRequest, final CachedObject cachedObj,
                                ContentException exception, final DownloadListener downloadListener) {
        String url = null;
        String message = "cache error";
        try {

            if (bytesRequest != null) {
                url = bytesRequest.getUrl();

                // With both a request and a broken entry, recovery means deleting the file by the
                // entry's URL and resending. Both delete callbacks resend, so a failed delete does
                // not stop the retry.
                if (cachedObj != null) {

                    //Remove the cache and try again
                    final BytesRequest cacheFailedRequest = bytesRequest;
                    url = cachedObj.getUrl();
                    message = message + ": " + url;
                    // Resends reuse the same request and listener. The key is freed with false so
                    // the request keeps its listeners for the next attempt.
                    CacheDaoListener daoListener = new CacheDaoListener() {

                        @Override
                        public void success(CachedObject cache) {
                            try {
                                removeActiveRequest(cacheFailedRequest.getUrl(), false);
                                attemptDownload(cacheFailedRequest, downloadListener);
                            } catch (Throwable e) {
                                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                                // A nested failure passes a null request, so it takes the
                                // no-request branch and cannot start another delete-and-retry
                                // cycle.
                                onCacheError(null, cache, exception, downloadListener);
                            }
                        }

                        @Override
                        public void failure(String url, ContentException exception) {
                            try {
                                removeActiveRequest(cacheFailedRequest.getUrl(), false);
                                attemptDownload(cacheFailedRequest, downloadListener);
                            } catch (Throwable e) {
                                ContentException exception1 = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                                onCacheError(null, cachedObj, exception1, downloadListener);
                            }
                        }
                    };

                    mCacheManager.deleteCachedFile(url, daoListener);

                } else {
                    message = message + ": " + url;
                    // The URL is cleared only when this request owns it, so a failing duplicate
                    // does not end the request that is still in flight.
                    if (getActiveRequest(url) == bytesRequest) {
                        removeActiveRequest(url);
                        finishDuplicateRequests(null, url);
                    }
                    if (downloadListener != null) {
                        downloadListener.onFailure(url, ContentException.Reason.INVALID_REQUEST);
                    }
                    bytesRequest.debug(message);
                }

            } else {

                // The no-request path reports INVALID_REQUEST itself. When an exception was also
                // passed, both are reported; with none, only the INVALID_REQUEST one is reported,
                // through the check below.
                ContentException invalidRequestException = new ContentException(ContentException.Reason.INVALID_REQUEST, TAG);

                if (cachedObj != null) {
                    url = cachedObj.getUrl();
                }

                //Remove the cache and try again
                removeActiveRequest(url);

                //Update any existing requests for this same URL
                finishDuplicateRequests(cachedObj, url);
                if (downloadListener != null) {
                    downloadListener.onFailure(url, ContentException.Reason.INVALID_REQUEST);
                }
                if (bytesRequest != null) {
                    bytesRequest.debug(message);
                }

                // Example: exception null means the invalid-request exception is reported once
                // below; exception set means the invalid-request one is reported here and the
                // passed one below.
                if (exception == null) {
                    exception = invalidRequestException;
                } else {
                    ReaderManager.reportError(invalidRequestException);
                }
            }

            if (exception != null) {
                ReaderManager.reportError(exception);
            }

        } catch (Throwable e) {
            // Last resort: free the key, answer duplicates and the listener with EXCEPTION, then
            // report. url may still be null if the throw came before it was read.
            final ContentException exception1 = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);

            //Remove the cache and try again
            removeActiveRequest(url);

            //Update any existing requests for this same URL
            finishDuplicateRequests(cachedObj, url);
            if (downloadListener != null) {
                downloadListener.onFailure(url, exception1.getError());
            }
            if (bytesRequest != null) {
                bytesRequest.debug(message);
            }
            ReaderManager.reportError(exception1);
        }
    }

    /**
     * Converts a cache miss into a failure for onRequestFailed. The passed network exception is
     * kept while retries remain, so a connection error keeps driving cache fallbacks.
     */
    public void onCacheMissed(BytesRequest bytesRequest, ContentException exception, DownloadListener downloadListener) {

        try {

            bytesRequest.debug("cache missed: " + bytesRequest.getUrl());

            // Example with limit 2: a connection error at counter 1 is kept, so another round
            // follows; at counter 2 it becomes MISSING_CACHE, which onRequestFailed counts as a
            // cache error, and the fallback loop ends.
            if(exception == null || bytesRequest.getRetryCounter() >= bytesRequest.getRetryLimit()) {
                exception = new ContentException(ContentException.Reason.MISSING_CACHE, TAG);
            }


            onRequestFailed(bytesRequest, exception, downloadListener);

        } catch (Throwable e) {
            ContentException exception1 = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            onCacheError(bytesRequest, null, exception1, downloadListener);
        }
    }


    /**
     * A stale entry was found while online. Any work for the URL is cancelled, which frees the key
     * and fails parked duplicates with CANCELLED, and then the request is sent to the network.
     */
    public void onCacheExpired(BytesRequest bytesRequest, CachedObject cache, DownloadListener downloadListener) {

        try {

            //Cancel this request
            cancelDownload(bytesRequest.getUrl());

            // Marked as checked so a later failure is not sent back to the cache it has just
            // judged stale.
            bytesRequest.setCacheChecked(true);
            attemptDownload(bytesRequest, downloadListener);

        } catch (Throwable e) {
            onCacheError(bytesRequest, cache, new ContentException(ContentException.Reason.EXCEPTION, TAG, e), downloadListener);

            String url = bytesRequest.getUrl();
            removeActiveRequest(url);
        }
    }

    /**
     * Serves a cache hit. Bytes already in memory are returned directly; otherwise they are read
     * from disk, moved if the options ask, and returned. An unreadable or missing entry goes to
     * onCacheError, which deletes it and downloads again.
     */
    public void onCacheFound(BytesRequest bytesRequest, CachedObject cache, DownloadListener downloadListener) {

        try {

            //We have this item saved locally, return the cache entry

            if (cache != null) {

                // Marked before any callback, so the listener and every duplicate see the entry as
                // served from cache.
                cache.setIsFromCache(true);

                String url = bytesRequest.getUrl();
                // Data already held in memory is returned as-is, with the same active-map
                // cleanup and duplicate notification that the disk path below performs.
                if (cache.data != null) {

                    bytesRequest.debug("cache found: " + cache.getUrl());
                    removeActiveRequest(url);
                    downloadListener.onSuccess(url, cache.isFromCache(), cache);
                    finishDuplicateRequests(cache, url);
                    return;
                }

                // An entry with no directory has nothing to read from disk and is treated as
                // broken.
                if (!TextUtils.isEmpty(cache.getDirPath())) {
                    //Extract the data from the bytes
                    byte[] data = mCacheManager.getCachedBytesFromDisk(cache);

                    // The loaded bytes are kept on the entry so the listener and duplicates get
                    // the data without another disk read.
                    cache.data = data;
                    // Empty data counts as a hit only for the init endpoint URL, compared
                    // case-insensitively. Any other URL with zero bytes, or null data, goes to
                    // onCacheError.
                    if (data != null && (data.length > 0
                            || cache.getUrl().equalsIgnoreCase(mEndpointManager.getInitEndpoint().toString()))) {
                        bytesRequest.debug("cache found: " + cache.getUrl());
                        ContentOptions contentOptions = bytesRequest.getContentOptions();
                        String forceToDirectory = null;
                        boolean forceMove = false;
                        if (contentOptions != null) {
                            forceToDirectory = contentOptions.requestedPath;
                            forceMove = contentOptions.forceMove;

                            //Save the content options against the cache object
                            cache.setContentOptions(contentOptions);
                        }

                        //Check the directory where this cached item was saved
                        String dirPath = cache.getDirPath();

                        // A move happens only when a requested path is set and either differs from
                        // the current directory or forceMove is on. Example: same directory with
                        // forceMove false means no move.
                        if (!TextUtils.isEmpty(forceToDirectory) && (!dirPath.equals(forceToDirectory) || forceMove)) {
                            //We have a requested location to move this item to
                            bytesRequest.debug("moving: " + cache.getUrl() + " to: " + forceToDirectory);
                            // The move is started with a null listener; the success callback below
                            // does not wait for it.
                            mCacheManager.updateCache(cache, forceToDirectory, null);
                        }

                        //Remove the download associated to this request
                        removeActiveRequest(url);
                        downloadListener.onSuccess(url, cache.isFromCache(), cache);

                        //Update any existing requests for this same URL
                        finishDuplicateRequests(cache, url);
                        return;
                    }

                    onCacheError(bytesRequest, cache, new ContentException(ContentException.Reason.CACHE_ERROR, TAG), downloadListener);
                    return;
                }

                onCacheError(bytesRequest, cache, new ContentException(ContentException.Reason.CACHE_ERROR, TAG), downloadListener);
                return;
            }

            // A null entry from a successful lookup goes through the no-entry branch of
            // onCacheError, which fails the listener with INVALID_REQUEST.
            onCacheError(bytesRequest, null, new ContentException(ContentException.Reason.CACHE_ERROR, TAG), downloadListener);

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            onCacheError(bytesRequest, cache, contentException, downloadListener);
        }
    }

    /**
     * Returns null for an empty key or before the map exists, and attemptDownload then treats the
     * key as free.
     */
    @Override
    public GenericRequest getActiveRequest(String cacheKey) {
        try {
            if (mActiveRequests != null && !TextUtils.isEmpty(cacheKey)) {
                return mActiveRequests.get(cacheKey);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return null;
    }

    /**
     * Appends to the key's list, creating it on first use. Order is kept, so duplicates are
     * answered in arrival order.
     */
    public void addDuplicateRequest(String cacheKey, BytesRequest bytesRequest) {
        try {
            List<BytesRequest> duplicateRequests;
            if (mAllDuplicateRequests != null) {
                duplicateRequests = mAllDuplicateRequests.get(cacheKey);
            } else {
                return;
            }

            if (duplicateRequests != null) {
                duplicateRequests.add(bytesRequest);
            } else {
                duplicateRequests = new ArrayList<>();
                duplicateRequests.add(bytesRequest);
                mAllDuplicateRequests.put(cacheKey, duplicateRequests);
            }
        } catch (Throwable e) {
            onCacheError(bytesRequest, null, new ContentException(ContentException.Reason.EXCEPTION, TAG, e), bytesRequest.getDownloaderListener());
        }
    }

    /**
     * Replaces any entry under the key. attemptDownload calls this only after checking the key is
     * free.
     */
    public void addActiveRequest(String cacheKey, BytesRequest bytesRequest) {
        try {
            if (mActiveRequests != null) {
                mActiveRequests.put(cacheKey, bytesRequest);
            }
        } catch (Throwable e) {
            onCacheError(bytesRequest, null, new ContentException(ContentException.Reason.EXCEPTION, TAG, e), bytesRequest.getDownloaderListener());
        }
    }

    /**
     * Removes an object from the downloads queue
     */
    @Override
    public void cancelDownload(String cacheKey) {
        try {
            cancelDownload(cacheKey, true);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Stops all work for one key: Volley requests and their pending listeners, a matching big
     * download, the active entry and every parked duplicate. An empty key does nothing.
     */
    @Override
    public void cancelDownload(String cacheKey, boolean clearListeners) {
        try {
            if (!TextUtils.isEmpty(cacheKey)) {
                //Remove from volley queue (will stop download if it has already started)
                RequestQueueSingleton requestQueue = mRequestQueue;
                try {
                    // Volley cancels queued or running requests whose tag equals this key.
                    // Failures here are only printed, so the rest of the cleanup still runs.
                    requestQueue.requestQueue.cancelAll(cacheKey);
                    if (cacheKey != null) {
                        synchronized (requestQueue.pendingListeners) {
                            // pendingListeners is shared with the request queue, so it is changed
                            // only while holding its lock.
                            requestQueue.pendingListeners.remove(cacheKey);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Stop big downloads
                if (mBigDownloadManager != null) {
                    // The big download manager is told about the cancellation with
                    // REQUEST_CANCELLED for this key.
                    mBigDownloadManager.postFailure(cacheKey, new DownloaderException(DownloaderException.ERROR.REQUEST_CANCELLED));
                }

                //Drop the active and duplicate requests
                removeActiveRequest(cacheKey, clearListeners);
                // Duplicates are cancelled rather than finished, so their listeners get CANCELLED
                // instead of FAILED_DUPLICATE_REQUESTS.
                cancelDuplicateRequests(cacheKey);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Frees the key. With clearListeners true, the removed request's listeners are cleared so
     * later callbacks from it reach no one. Callers that are about to resend the same request pass
     * false.
     */
    public void removeActiveRequest(String cacheKey, boolean clearListeners) {
        try {
            if (mActiveRequests != null) {
                BytesRequest bytesRequest = mActiveRequests.remove(cacheKey);
                if (bytesRequest != null && clearListeners) {
                    bytesRequest.clearAllListeners();
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Default removal clears listeners, for callers that are done with the request.
     */
    public void removeActiveRequest(String cacheKey) {
        try {
            removeActiveRequest(cacheKey, true);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Removes the key's list before notifying, so a listener that requests the same URL again
     * starts a new list instead of joining this one.
     */
    public void cancelDuplicateRequests(String cacheKey) {
        try {
            if (TextUtils.isEmpty(cacheKey)) {
                return;
            }

            List<BytesRequest> allDuplicateRequests = getDuplicateRequests(cacheKey);
            if (allDuplicateRequests != null) {

                //Remove them from the map
                mAllDuplicateRequests.remove(cacheKey);

                //Update all duplicate request listeners with the cancellation
                for (BytesRequest bytesRequest : allDuplicateRequests) {

                    // The listener is read before cancel and the finally block, which clear what
                    // it could otherwise be read from.
                    DownloadListener listener = bytesRequest.getDownloaderListener();

                    try {
                        bytesRequest.cancel();

                        if (listener != null) {
                            bytesRequest.debug("duplicate request cancelled: " + bytesRequest.getUrl());
                            listener.onFailure(cacheKey, ContentException.Reason.CANCELLED);
                        }

                    } catch (Throwable e) {
                        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                        onCacheError(bytesRequest, null, exception, listener);
                    } finally {
                        // Listeners are cleared even when notifying threw, so no cancelled
                        // duplicate reports again.
                        bytesRequest.clearAllListeners();
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Answers every parked request for the key with one outcome: a non-null entry means onSuccess
     * with it, null means FAILED_DUPLICATE_REQUESTS. The list is removed from the map before the
     * loop, as in cancelDuplicateRequests.
     */
    public void finishDuplicateRequests(final CachedObject cacheEntry, String cacheKey) {
        try {
            if (TextUtils.isEmpty(cacheKey)) {
                return;
            }

            List<BytesRequest> allDuplicateRequests = getDuplicateRequests(cacheKey);
            if (allDuplicateRequests != null) {

                //Remove them from the map
                mAllDuplicateRequests.remove(cacheKey);

                //Update all duplicate request listeners with the result
                for (BytesRequest bytesRequest : allDuplicateRequests) {

                    DownloadListener listener = bytesRequest.getDownloaderListener();

                    try {
                        if (listener != null) {
                            bytesRequest.debug("duplicate request completed: " + bytesRequest.getUrl());
                            // Each duplicate gets the same entry object, so they share its data
                            // and its from-cache flag.
                            if (cacheEntry != null) {
                                listener.onSuccess(cacheKey, cacheEntry.isFromCache(), cacheEntry);
                            } else {
                                listener.onFailure(cacheKey, ContentException.Reason.FAILED_DUPLICATE_REQUESTS);
                            }
                        }

                    } catch (Throwable e) {
                        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                        onCacheError(bytesRequest, null, exception, listener);
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Returns null when the map is absent or the key has no parked requests.
     */
    public List<BytesRequest> getDuplicateRequests(String cacheKey){
        try {
            if (mAllDuplicateRequests != null) {
                return mAllDuplicateRequests.get(cacheKey);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return null;
    }

    /**
     * Looks for a running, paused or finished big download whose file title matches filename. It
     * checks only stored entries with status 1 that still appear among the manager's current
     * download stubs, and returns null when none match.
     */
    @Override
    public DownloadStub queryBigDownloads(String filename) {

        try {

            HashMap<Long, DownloadStub> activeSollarioDownloads = mBigDownloadManager.getDownloadStubs();
            if (activeSollarioDownloads != null && activeSollarioDownloads.size() > 0) {

                //Load the stored entries into ram if we are still downloading them
                ArrayList<DownloadStub> storedEntries = mBigDownloadManager.getStoredEntries();

                if (storedEntries != null && storedEntries.size() > 0) {
                    ReaderManagerInstance.getInstance();
                    String tempSuffix = mApplication.getString(R.string.downloadManager_downloadingEdition);

                    for (DownloadStub stub : storedEntries) {

                        if (stub.status == 1) {

                            // Stored entries are matched to live ones by downloadId; the live stub
                            // supplies the status and URI used below.
                            DownloadStub dl = activeSollarioDownloads.get(stub.downloadId);
                            if (dl != null) {
                                // Statuses come from Android's DownloadManager, so pending and
                                // failed downloads never match.
                                if (dl.status == DownloadManager.STATUS_RUNNING ||
                                        dl.status == DownloadManager.STATUS_PAUSED ||
                                        dl.status == DownloadManager.STATUS_SUCCESSFUL) {

                                    // The title is the last URI segment without the suffix.
                                    // Example: "a/b/alpha_and.zip" splits to "alpha_and.zip" and
                                    // becomes "alpha", which matches "Alpha" as well, since the
                                    // comparison ignores case.
                                    final String[] split = dl.uri.split("/");
                                    String zipTitle = split[split.length - 1];
                                    zipTitle = zipTitle.replace("_and.zip", ""); // assumes zip names end in _and.zip

                                    if (zipTitle.equalsIgnoreCase(filename)) {
                                        return dl;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return null;
    }

    /**
     * Returns the caller's listener kept on the stub's request, or null for a plain
     * ZipDownloadStub.
     */
    public ManagedDownloadListener getBigFileDownloadProgressListener(ZipDownloadStub zipStub) {
        try {
            if (zipStub instanceof ZipStubWithRequest) {
                ProgressRequest request = ((ZipStubWithRequest) zipStub).getRequest();
                return request.getDownloaderListener();
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return null;
    }

    /**
     * Plain cache lookup with no prior network error, used after a HEAD, so a stale hit is
     * refreshed if online.
     */
    public CacheDaoListener getCacheListener(BytesRequest bytesRequest, DownloadListener downloadListener) {
        return getCacheListener(bytesRequest, null, downloadListener);
    }

    /**
     * Builds the listener that turns a cache result into the next step: stale and online means
     * refresh, a usable entry means serve it, and a miss goes to onCacheMissed.
     * downloaderException carries the network error that led to this lookup, if any, and changes
     * both decisions.
     */
    public CacheDaoListener getCacheListener(final BytesRequest request,
                                                final ContentException downloaderException,
                                                final DownloadListener downloaderListener) {

        try {
            return new CacheDaoListener() {

                @Override
                public void success(CachedObject cache) {

                    try {
                        // Set first in both callbacks, so download and onRequestFailed treat the
                        // request as cache-checked from here on.
                        request.setCacheChecked(true);


                        //Refresh the cache when online and it is expired or older than the requested last-modified time
                        boolean cacheExpired = false;
                        // lastModified of 0 or less turns off the timestamp check below.
                        long newMods = request.getContentOptions().lastModified;
                        boolean contentUnavailable = downloaderException != null && downloaderException.getError() == DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE;
                        boolean isOnline = NetworkUtils.isNetworkAvailable(mApplication);
                        boolean connectionError = downloaderException != null && (downloaderException.getError() == ContentException.Reason.CONNECTION_ERROR || downloaderException.getError() == DownloadErrorHolder.DownloadError.NO_CONNECTION);

                        // Example: option lastModified 1000 and cache.lastModified 900 means
                        // stale, and so does 1000 against 1000; against 1100 it stays fresh unless
                        // isExpired. Entries that came from a zip skip the timestamp check.
                        if (cache.isExpired() || (newMods > 0 && newMods >= cache.lastModified && !cache.isFromZip())) {
                            cacheExpired = true;
                        }

                        // A stale entry is served anyway when offline, after a connection error or
                        // when content was unavailable, since a refresh would fail.
                        if (isOnline && !connectionError && cacheExpired && !contentUnavailable) {
                            //Online and out-of-date cache found
                            onCacheExpired(request, cache, downloaderListener);
                        } else {
                            //If cache found call back etc...
                            onCacheFound(request, cache, downloaderListener);
                        }
                    } catch (Throwable e) {
                        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                        onCacheError(request, cache, exception, downloaderListener);
                    }
                }

                @Override
                public void failure(String url, ContentException exception) {
                    try {
                        request.setCacheChecked(true);
                        // The earlier network exception is passed on, not the cache's own, so
                        // onCacheMissed keeps the connection error while retries remain.
                        onCacheMissed(request, downloaderException, downloaderListener);
                    } catch (Throwable e) {
                        ContentException exception1 = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                        onCacheError(request, null, exception1, downloaderListener);
                    }
                }
            };
        } catch (Throwable e) {

            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            onCacheError(request, null, exception, downloaderListener);
        }
        // null is returned only when building the listener threw, and onCacheError has already
        // answered the caller by then.
        return null;
    }

    /**
     * Entry point to the cache phase. For network_only the store is skipped and the miss path runs
     * at once, so the request moves on to onCacheMissed and onRequestFailed without a lookup.
     */
    public void getCachedObject(BytesRequest bytesRequest, ContentException downloaderException, DownloadListener downloadListener) {
        try {
            CacheDaoListener listener = getCacheListener(bytesRequest, downloaderException, downloadListener);
            // A null listener from getCacheListener makes the next line throw, and the catch below
            // sends it to onCacheError.
            if (!bytesRequest.getContentOptions().cacheStrategy.equals("network_only")) {
                mCacheManager.getCached(bytesRequest, listener);
            } else {
                listener.failure(bytesRequest.getUrl(), downloaderException);
            }

        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            onCacheError(bytesRequest, null, exception, downloadListener);
        }
    }
}
