/*
 * Shows either a remote URL or a supplied HTML string in an observable web view, serving cached
 * copies of page resources while the device is offline. Arguments are read first, then the views
 * and web view clients are set up, and the load starts once the activity exists, after the cache
 * directory path is known. While online, each intercepted http(s) request is also fetched through
 * the shared Volley queue, and the results come back through cacheResponse to be written as files
 * named by the URL's SHA-1. When offline, getResponse serves those files back to the web view. The
 * mLoaded flag, cleared by loadContent and set by pageFinished, decides whether the timeout
 * runnable reports a failure.
 */
package com.sollario.reader_sdk.fragment;

import com.google.android.gms.ads.MobileAds;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.cache.CacheEntryRequest;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.listener.FragmentInterface;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.observablewebview.PSObservableWebView;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.MiscUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends the base content fragment; the public no-op hooks and the public setup methods can be
 * overridden to change how pages are shown, intercepted and redirected.
 */
public class WebViewFragment extends BaseContentFragment {
    private static final String TAG = "PS_" + WebViewFragment.class.getSimpleName();

    /**
     * ARGUMENTS
     */

    public static final String ARGS_URL = "url";
    /**
     * When true, overrideUrl claims every navigation that no scheme rule handled, so the web view
     * never follows it.
     */
    public static final String ARGS_DISABLE_REDIRECT_PROMPT = "disableRedirectPrompt";
    /**
     * When non-null this HTML is shown instead of loading mUrl.
     */
    public static final String ARGS_HTML_CONTENT = "htmlContent";
    /**
     * The value "webview" turns off request interception in getResponse and turns on the load
     * timeout in pageStarted.
     */
    public static final String ARGS_CONTENT_TYPE = "arg_contentType";
    public static final String ARGS_ENABLE_COOKIES = "arg_enableCookies";

    /**
     * Stays null unless the arguments carried a non-empty URL.
     */
    protected String mUrl;
    /**
     * Directory for the offline cache files, set in onActivityCreated before the first load; both
     * getResponse and cacheResponse build file paths by appending to it.
     */
    protected String mCachePath;
    protected String mHtmlContent;
    protected String mContentType;
    protected boolean mDisableRedirectPrompt;
    protected boolean mForceEnableCookies = false;

    /**
     * Components
     */

    protected PSObservableWebView mWebView;
    protected ViewGroup mOfflineView;

    /**
     * Resources
     */

    protected String mWebViewOffline;

    /**
     * Listeners
     */

    private LoadingCallback mWebViewLoadListener;
    private LoadingCallback mWebViewContentLoadListener;

    /**
     * Posted by pageStarted with a 10-second delay; it reports TIMEOUT only if pageFinished has
     * not yet set mLoaded.
     */
    private final Runnable mLoadingTimeoutRunner = new Runnable() {

        @Override
        public void run() {
            try {
                // A page that finished before the delay ran leaves mLoaded true, so nothing is
                // reported.
                if (!mLoaded) {
                    if (mWebViewLoadListener != null) {
                        mWebViewLoadListener.failed(new ContentException(ContentException.Reason.TIMEOUT, TAG));
                    }
                }
            } catch (Throwable t) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.ps_webview_fragment;
    }

    /**
     * GLOBAL METHODS
     */

    public void setWebViewLoadListener(LoadingCallback webViewLoadListener) {
        mWebViewLoadListener = webViewLoadListener;
    }

    public LoadingCallback getWebViewLoadListener() {
        return mWebViewLoadListener;
    }

    public void setWebViewContentLoadListener(LoadingCallback webViewContentLoadListener) {
        mWebViewContentLoadListener = webViewContentLoadListener;
    }

    public LoadingCallback getWebViewContentLoadListener() {
        return mWebViewContentLoadListener;
    }

    /**
     * Cleared at the start of each loadContent and set by pageFinished; read by the timeout
     * runnable and through isLoaded.
     */
    private boolean mLoaded = false;

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public boolean decrypt() {
        return true;
    }

    /**
     * Saves the entry for the URL through the shared RequestQueueSingleton under the app cache
     * directory; reached through storeCacheEntry.
     */
    private static void persistEntry(String currentUrl, Cache.Entry cacheEntry) {
        RequestQueueSingleton singleton = RequestQueueSingleton.getInstance();
        singleton.saveToCache(currentUrl, singleton.context.getCacheDir(), cacheEntry);
    }

    /**
     * Performs the same save as persistEntry, reached through saveCacheEntry.
     */
    private static void storeToDiskCache(String currentUrl, Cache.Entry cacheEntry) {
        RequestQueueSingleton singleton = RequestQueueSingleton.getInstance();
        singleton.saveToCache(currentUrl, singleton.context.getCacheDir(), cacheEntry);
    }

    /**
     * LIFECYLE METHODS
     */

    @Override
    public void setupArguments(Bundle arguments) {
        super.setupArguments(arguments);

        try {
            // Every other argument is read only when a non-empty URL is present, so without one
            // mContentType stays null rather than "html" and interception in getResponse stays
            // enabled.
            if (arguments != null) {
                String url = arguments.getString(ARGS_URL);
                if (!TextUtils.isEmpty(url)) {
                    mUrl = url;
                    mDisableRedirectPrompt = arguments.getBoolean(ARGS_DISABLE_REDIRECT_PROMPT);
                    mHtmlContent = arguments.getString(ARGS_HTML_CONTENT, null);
                    mContentType = arguments.getString(ARGS_CONTENT_TYPE, "html");
                    mForceEnableCookies = arguments.getBoolean(ARGS_ENABLE_COOKIES, false);
                }
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void setupComponents() {
        super.setupComponents();

        try {
            mWebViewOffline = getResources().getString(R.string.webview_offline);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void setupViews(View contentView) {
        super.setupViews(contentView);

        try {
            // The offline view is prepared before the web view, so a failure in the web view setup
            // still leaves the retry button wired.
            mOfflineView = contentView.findViewById(R.id.webViewOfflineContainer);
            setupOfflineView();

            mWebView = contentView.findViewById(R.id.webView);
            setupWebSettings();
            setupWebViewClient();
            setupWebChromeClient();
            setupWebScrollListener();
            // Runs last because it needs mWebView, which is assigned just above.
            setupCookies();


        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Does anything only when ARGS_ENABLE_COOKIES was true; third-party cookies are already
     * switched on for every web view in setupWebSettings.
     */
    public void setupCookies() {
        try {
            if (mForceEnableCookies) {
                final CookieManager cm = CookieManager.getInstance();
                cm.acceptThirdPartyCookies(mWebView);
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The load listener is told loaded(true) as soon as the activity exists, before any
            // page content has loaded; the content listener gets its own signal in pageFinished.
            if (mWebViewLoadListener != null) {
                mWebViewLoadListener.loaded(true);
            }

            try {
                // Must be set before loadContent below, because interception during the load
                // builds cache file paths from it.
                mCachePath = getActivity().getCacheDir() + "/webcache/";
            } catch (Throwable t) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(t);
                ReaderManager.reportError(ce);
            }


            loadContent();
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops a pending timeout so a paused fragment does not report a failed load.
        try {
            if (mUIHandler != null) {
                mUIHandler.removeCallbacks(mLoadingTimeoutRunner);
            }

        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
        super.onPause();
    }

    /**
     * Drops the references to the views, listener and HTML; the timeout runnable checks for a null
     * listener, so a late run after this point reports nothing.
     */
    @Override
    public void onDestroy() {
        mWebViewLoadListener = null;
        mWebView = null;
        mOfflineView = null;
        mHtmlContent = null;
        super.onDestroy();
    }

    /**
     * WEBVIEW GLOBAL METHODS
     */

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebSettings() {
        try {

            // Failures anywhere in this method go to the load listener's failed callback instead
            // of reportError.
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);

            webSettings.setLoadsImagesAutomatically(true);

            webSettings.setAllowFileAccess(true);

            // The cache mode is chosen once, from connectivity at setup time: offline prefers
            // cached copies, online uses normal HTTP cache rules.
            if (!NetworkUtils.isConnected(getActivity())) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }

            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

            // Registers the web view with the ads SDK
            MobileAds.registerWebView(mWebView);

            // Applies the text zoom stored in preferences once the settings are in place.
            adjustFontSize();
        } catch (Throwable t) {
            if (mWebViewLoadListener != null) {
                mWebViewLoadListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }

    public void setupOfflineView() {
        try {
            if (mOfflineView != null) {
                TextView offlineText1 = mOfflineView.findViewById(R.id.offlineText1);
                if (offlineText1 != null) {
                    offlineText1.setText(R.string.webview_offline_text1);
                }

                TextView offlineText2 = mOfflineView.findViewById(R.id.offlineText2);
                if (offlineText2 != null) {
                    offlineText2.setText(R.string.webview_offline_text2);
                }

                ViewGroup offlineRetryContainer = mOfflineView.findViewById(R.id.offlineRetryContainer);
                if (offlineRetryContainer != null) {
                    TextView offlineRetryText = offlineRetryContainer.findViewById(R.id.offlineRetryText);
                    if (offlineRetryText != null) {
                        offlineRetryText.setText(R.string.webview_offline_retry);
                    }

                    // Only the retry container gets a click listener; tapping it calls
                    // onRetryClicked.
                    offlineRetryContainer.setOnClickListener(view -> onRetryClicked(view));
                }
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * WEBVIEW EXTENDED METHODS
     */

    public void showHideWebView(boolean show) {
        // Uses INVISIBLE rather than GONE, so the web view keeps its space in the layout while
        // hidden.
        showHideView(mWebView, show ? View.VISIBLE : View.INVISIBLE);
    }

    public void showOfflineView() {
        try {
            // Without an offline view nothing changes, so the web view is not hidden either.
            if (mOfflineView != null) {
                showHideWebView(false);
                showHideView(mOfflineView, View.VISIBLE);
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void onRetryClicked(View v) {
        try {
            // Does nothing while offline, so the offline view stays on screen until a retry finds
            // a connection.
            if (mWebView != null && NetworkUtils.isConnected(mWebView.getContext())) {
                loadContent();
                showHideView(mOfflineView, View.GONE);
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Called for every request the web view makes; a null result lets the web view load the
     * resource itself.
     */
    public WebResourceResponse allowAppIntercept(WebView view, String url) {
        //This is just a framework for apps to use.
        return getResponse(url);
    }

    /**
     * Returns a mime type for the web view asset
     *
     * @param url The url to obtain the mime type for.
     * @return String The mime type used by the request.
     */
    public String getMimeType(String url) {
        String type = null;

        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {

            // These six font, vector and script extensions get fixed types here; any other
            // extension goes to the platform MimeTypeMap, which may return null.
            switch (extension) {
                case "js":
                    type = "text/javascript";
                    break;
                case "eot":
                    type = "application/vnd.ms-fontobject";
                    break;
                case "svg":
                    type = "image/svg+xml";
                    break;
                case "ttf":
                    type = "application/x-font-ttf";
                    break;
                case "woff":
                    type = "application/font-woff";
                    break;
                case "woff2":
                    type = "application/font-woff2";
                    break;
                default:
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    break;
            }
        }

        return type;
    }

    @Nullable
    public WebResourceResponse getResponse(String url) {
        try {
            // Interception is skipped for "webview" content, and while the base usable() check
            // fails every request falls through to null.
            if (usable() && !"webview".equals(mContentType)) {
                Uri uri = Uri.parse(url);
                // Any path whose last segment contains "favicon" gets an empty PNG response, so no
                // favicon is fetched.
                if (uri.getLastPathSegment() != null && uri.getLastPathSegment().contains("favicon")) {
                    return new WebResourceResponse("image/png", null, null);
                }

                // Only http and https requests are handled; other schemes return null and load
                // normally.
                if (uri.getScheme().startsWith("http")) {

                    // When online the response is still null, so the web view loads the page
                    // itself, while the same URL is queued as a Volley request whose result
                    // reaches cacheResponse and becomes the offline copy.
                    if (NetworkUtils.isConnected(getActivity())) {
                        CacheEntryRequest cacheEntryRequest = new CacheEntryRequest(url, false, null, new WebViewCallbacks(this), null, 0);
                        RequestQueue requestQueue = RequestQueueSingleton.getInstance().requestQueue;
                        if (requestQueue != null) {
                            requestQueue.add(cacheEntryRequest);
                        }
                    } else {
                        // The file name is the SHA-1 of the raw URL, the same name cacheResponse
                        // writes under.
                        String fileName = MiscUtils.sha1Hex(url.getBytes());

                        // The file path is the cache directory plus the hash, so for example
                        // mCachePath "/cache/webcache/" and a URL hash "ab12..." gives
                        // "/cache/webcache/ab12...".
                        File file = new File(mCachePath + fileName);
                        if (file.exists()) {
                            FileInputStream fileInputStream = new FileInputStream(file);
                            // Only ".js" and ".css" URLs get a specific type; every other cached
                            // file is served as a binary stream.
                            String mimeType = "application/octet-stream";
                            if (url.endsWith(".js")) {
                                mimeType = "application/javascript";
                            } else if (url.endsWith(".css")) {
                                mimeType = "text/css";
                            }

                            InputStream inputStream = fileInputStream;
                            // Script and stylesheet files are read back as text and re-encoded
                            // into a byte stream, matching the text form in which cacheResponse
                            // wrote them.
                            if (url.endsWith(".js") || url.endsWith(".css")) {
                                getActivity();
                                String filePath = file.getCanonicalPath();
                                String data = FileManipUtils.readFileText(filePath);
                                inputStream = new ByteArrayInputStream(data.getBytes());
                            }

                            Map<String, String> headers = new HashMap<>();
                            // The permissive CORS header lets pages use cached scripts and fonts
                            // that came from other origins.
                            headers.put("Access-Control-Allow-Origin", "*");
                            return new WebResourceResponse(mimeType, "UTF-8", 200, "OK", headers, inputStream);
                        } else {
                            // With no cached file, embedded video and social plugin frames get a
                            // short HTML notice built from the offline template, with {CONTENTS}
                            // replaced by the matching string resource; any other missing resource
                            // falls to null.
                            if (url.contains("youtube.com/embed/")) {
                                String html = String.format("<div class=\"summary\">%s</div>", mWebViewOffline.replace("{CONTENTS}", getResources().getString(R.string.webview_offline_youtube)));
                                ByteArrayInputStream bais = new ByteArrayInputStream(html.getBytes());
                                return new WebResourceResponse("text/html", "utf-8", bais);
                            } else if (url.contains("facebook.com/plugins")) {
                                String html = String.format("<div class=\"summary\">%s</div>", mWebViewOffline.replace("{CONTENTS}", getResources().getString(R.string.webview_offline_facebook)));
                                ByteArrayInputStream bais = new ByteArrayInputStream(html.getBytes());
                                return new WebResourceResponse("text/html", "utf-8", bais);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Failures while building a response go to the load listener, and the web view then
            // loads the request itself.
            if (mWebViewLoadListener != null) {
                mWebViewLoadListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }

        return null;
    }

    @Override
    public void loadContent() {
        try {
            // Clears the loaded flag before each load so the timeout runnable judges only this
            // load.
            mLoaded = false;
            loadUrl();
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    public void loadUrl() {
        try {
            if (mHtmlContent == null) {
                // WebView.loadUrl only starts the load, so loadCompleted below runs before the
                // page has finished; page completion is signalled separately through pageFinished.
                mWebView.loadUrl(mUrl);
            } else {
                mWebView.loadDataWithBaseURL("file:///android_res/", mHtmlContent, "text/html", "utf-8", null);
            }

            loadCompleted();
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Static bridges to private members, so code outside the fragment instance can store entries,
     * write cache files and read the load state and listeners.
     */
    public static void storeCacheEntry(String url, Cache.Entry entry) {
        WebViewFragment.persistEntry(url, entry);
    }

    public static void writeCacheEntry(WebViewFragment webViewFragment, String url, Cache.Entry entry) {
        webViewFragment.cacheResponse(url, entry);
    }

    public static void saveCacheEntry(String previous, Cache.Entry cacheEntry) {
        WebViewFragment.storeToDiskCache(previous, cacheEntry);
    }

    public static boolean isLoaded(WebViewFragment webViewFragment) {
        return webViewFragment.mLoaded;
    }

    public static LoadingCallback getContentLoadListener(WebViewFragment webViewFragment) {
        return webViewFragment.mWebViewContentLoadListener;
    }

    public static LoadingCallback getLoadListener(WebViewFragment webViewFragment) {
        return webViewFragment.mWebViewLoadListener;
    }

    /**
     * Does nothing while usable() fails or the entry is null, so a response arriving after the
     * fragment stops being usable is dropped.
     */
    private void cacheResponse(String url, Cache.Entry cacheEntry) {
        if (this.usable() && cacheEntry != null) {
            try {
                File diskPath = new File(mCachePath);
                diskPath.mkdirs();
                // Both the file name and the path match what getResponse looks up offline, so a
                // later offline request for the same URL string finds this file.
                String file = diskPath.getCanonicalPath() + "/" + MiscUtils.sha1Hex(url.getBytes());
                FileOutputStream fos = null;
                // Octet-stream bodies are written as raw bytes, other typed bodies not at all. Text,
                // script and stylesheet bodies, and bodies without a Content-Type header, are decoded
                // as text using the charset in the headers (ISO-8859-1 when none is given) and
                // written back in the platform default charset.
                String contentType = cacheEntry.responseHeaders != null ? cacheEntry.responseHeaders.get("Content-Type") : null;
                // A Content-Type key whose value is null takes this branch, and the empty-type
                // check below then skips writing, so no file is written for it.
                if (cacheEntry.responseHeaders != null && cacheEntry.responseHeaders.size() > 0 && cacheEntry.responseHeaders.containsKey("Content-Type")
                        && (contentType == null || !(contentType.startsWith("text/") || contentType.contains("javascript")))) {
                    if (!TextUtils.isEmpty(contentType) && contentType.contains("octet-stream")) {
                        fos = new FileOutputStream(file);
                        fos.write(cacheEntry.data);
                        fos.flush();
                        fos.close();
                        new File(file);
                        // Octet-stream entries are handed to a background task with argument 0
                        // here, and again with argument 1 below, so they are submitted twice.
                        PSThreadManager.getInstance().submit(new WebViewTask(url, cacheEntry, 0), "getResponse");
                    }
                } else {
                    // Example: a "text/css; charset=UTF-8" body is decoded as UTF-8; a
                    // "text/plain" body with no charset is decoded as ISO-8859-1.
                    String toCache = new String(cacheEntry.data, HttpHeaderParser.parseCharset(cacheEntry.responseHeaders, "ISO-8859-1"));
                    fos = new FileOutputStream(file);
                    OutputStreamWriter osw = new OutputStreamWriter(fos);
                    osw.write(toCache);
                    osw.flush();
                    fos.flush();
                    osw.close();
                    fos.close();
                    new File(file);
                }
                // Runs after either branch, including typed bodies that were not written.
                PSThreadManager.getInstance().submit(new WebViewTask(url, cacheEntry, 1), "getResponse");
            } catch (Throwable t) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(t);
                ReaderManager.reportError(ce);
            }
        }
    }


    /**
     * WEBVIEW LISTENERS
     */

    public void setupWebViewClient() {
        try {
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    try {
                        pageStarted(view, url);
                    } catch (Throwable t) {
                        // Errors in the page-start hook go to the content listener rather than to
                        // reportError.
                        if (getContentLoadListener(WebViewFragment.this) != null) {
                            getContentLoadListener(WebViewFragment.this).failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                        }
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        pageFinished(view, url);
                    } catch (Throwable t) {
                        if (getContentLoadListener(WebViewFragment.this) != null) {
                            getContentLoadListener(WebViewFragment.this).failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                        }
                    }
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);
                    WebViewFragment.this.onScaleChanged(view, oldScale, newScale);
                }

                // The request-based overload is what newer platforms call; the string overload
                // below serves older ones, and both route through overrideUrl.
                @SuppressLint("NewApi")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    try {
                        Uri uri = request.getUrl();
                        return overrideUrl(view, uri);
                    } catch (Throwable t) {
                        ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                        ce.setInternalException(t);
                        ReaderManager.reportError(ce);
                        // On failure the default client decision is used instead.
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        Uri uri = Uri.parse(url);
                        return overrideUrl(view, uri);
                    } catch (Throwable t) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    try {
                        // A null from allowAppIntercept or a thrown error both fall back to the
                        // default client, which lets the web view fetch the resource.
                        WebResourceResponse response = allowAppIntercept(view, url);
                        if (response != null) {
                            return response;
                        }
                    } catch (Throwable t) {
                        ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                        ce.setInternalException(t);
                        ReaderManager.reportError(ce);
                    }
                    return super.shouldInterceptRequest(view, url);
                }


            });
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void setupWebChromeClient() {
        try {
            WebChromeClient wcc = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                    // Progress is reported as not final; only pageFinished reports 100 with the
                    // final flag set.
                    FragmentInterface fragmentInterface = getFragmentInterface();
                    if (fragmentInterface != null) {
                        fragmentInterface.reportProgress(newProgress, false);
                    }
                }
            };

            mWebView.setWebChromeClient(wcc);
        } catch (Throwable t) {
            if (mWebViewLoadListener != null) {
                mWebViewLoadListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }

    public void setupWebScrollListener() {
        try {
            if (mWebView != null) {
                // Scroll and over-scroll callbacks each get their own WebViewCallbacks object
                // wrapping this fragment.
                mWebView.setOnScrollChangedCallback(new WebViewCallbacks(this));
                mWebView.setOnOverScrolledCallback(new WebViewCallbacks(this));
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Empty here; subclasses can override these hooks to react to scrolling and zoom.
     */
    public void onWebViewScroll(int x, int y, int oldx, int oldy) {
    }

    public void onOverScrolled(int x, int y, boolean clampedX, boolean clampedY) {
    }

    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    /**
     * Returning true means the web view does not load the URL itself; false lets it navigate
     * normally.
     */
    public boolean overrideUrl(WebView view, Uri uri) {
        try {
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {

                if (scheme.startsWith("market")) {
                    // A market link with any other authority falls through to the redirect-prompt
                    // check below.
                    if (uri.getAuthority().contains("details") || uri.getAuthority().contains("launch")) {
                        String packageName = uri.getQueryParameter("id");
                        PSUtils.openAppOrStore(view.getContext(), packageName, uri.toString());
                        getActivity().finish();
                        return true;
                    }
                } else if (scheme.startsWith("mailto")) {
                    ReaderManagerInstance.getInstance().getSharingManager().email(getActivity(), uri.toString());
                    return true;
                } else {
                    // Schemes listed in the custom protocols array, compared without case, are
                    // claimed and so never loaded or opened.
                    String[] customProtocols = view.getResources().getStringArray(R.array.urls_custom_protocols);

                    for (String customProtocol : customProtocols) {
                        if (customProtocol.equalsIgnoreCase(scheme)) {
                            return true;
                        }
                    }
                }
            }

            // With the prompt disabled every other navigation, ordinary http links included, is
            // claimed and so blocked.
            if (mDisableRedirectPrompt) {
                return true;
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        return false;
    }

    public void pageStarted(final WebView view, String url) {
        try {
            // The timeout only covers "webview" content; removing any pending run first means each
            // page start restarts the 10-second window.
            if ("webview".equals(mContentType)) {
                if (mUIHandler != null) {
                    mUIHandler.removeCallbacks(mLoadingTimeoutRunner);
                    mUIHandler.postDelayed(mLoadingTimeoutRunner, 10000);
                }
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void pageFinished(WebView view, String url) {
        try {
            // Setting the flag makes any pending timeout run report nothing.
            mLoaded = true;
            if (mWebViewContentLoadListener != null) {
                mWebViewContentLoadListener.loaded(true);
            }

            FragmentInterface fragmentInterface = getFragmentInterface();
            if (fragmentInterface != null) {
                fragmentInterface.reportProgress(100, true);
            }

        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void adjustFontSize() {
        try {
            ReaderManager readerManager = ReaderManagerInstance.getInstance();
            if (mWebView != null && readerManager != null) {
                Context context = readerManager.getApplicationContext();
                if (context != null) {
                    // The value is a percentage for setTextZoom: the default 100 keeps normal size
                    // and, for example, 120 makes text 20% larger.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
                    int fontSize = sharedPreferences.getInt("popupfontsize", 100);
                    mWebView.getSettings().setTextZoom(fontSize);
                }
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }
}
