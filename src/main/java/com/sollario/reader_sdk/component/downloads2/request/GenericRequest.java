package com.sollario.reader_sdk.component.downloads2.request;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.Map;

/**
 * Generic class extending default volley request
 */
public abstract class GenericRequest<T, T2> extends Request<T>
{
    private static final String TAG = "PS_" + GenericRequest.class.getSimpleName();

    //ttl
    public static final Long TTL = 10 * 60 * 1000L; //10mins and overrides server values
    /**
     * Soft TTL is longer than TTL, so a fresh entry's soft expiry comes after its hard expiry.
     */
    public static final Long SOFT_TTL = 30 * 60 * 1000L; //30mins and overrides server values

    /*
     * the external listener for the downloadmanager
     */
    protected T2 mExternalListener;

    /*
     * the internal listener to retry failed requests
     */
    protected T2 mRetryListener;

    /*
     * headers returned for the request, if set
     */
    private Map<String, String> mHeaders;

    /*
     * argument containing properties for the request
     */
    protected ContentOptions mContentOptions;

    /*
     * data object containing reference to the cache entry
     */
    protected CachedObject mCacheEntry;

    /*
     * The retry attempt count
     */
    private int mRetryCounter = 0;

    /*
     * etag of the request
     */
    private String mEtag;

    /*
     * checks if already checked cache
     */
    private boolean mCacheChecked = false;

    /*
     * limit how many retries we make
     */
    private int mRetryLimit = 1;

    /*
     * The ttl, overridable from content options
     */
    private long mTtl = TTL;

    /*
     * debug text for the request
     */
    private String mDebugText;

    /**
     * Constructor
     */
    public GenericRequest(int method, String url, Map<String, String> headers, ContentOptions contentOptions, T2 externalListener, @Nullable Response.ErrorListener retryListener)
    {
        // The retry listener goes to Volley as the error listener, while mRetryListener itself is
        // not set by this constructor.
        super(method, url, retryListener);

        try
        {
            //initialize
            mContentOptions = contentOptions;
            mExternalListener = externalListener;
            mHeaders = headers;

            // init reads mContentOptions, so the options must be assigned first.
            init();
        }
        catch (Throwable e)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception); //report any exceptions to caller
        }
    }

    /**
     * Constructor copying a previous request
     */
    public GenericRequest(GenericRequest<T, T2> previousRequest)
    {
        super(previousRequest.getMethod(), previousRequest.getUrl(), previousRequest.getErrorListener());

        try
        {
            //get the data parts from previous request
            mCacheEntry = new CachedObject(previousRequest.getCacheEntry());
            mExternalListener = previousRequest.getDownloaderListener();
            mContentOptions = previousRequest.getContentOptions();
            mDebugText = previousRequest.getDebugText();
            mHeaders = previousRequest.mHeaders;
            mRetryCounter = previousRequest.getRetryCounter();
            mEtag = previousRequest.getEtag();
            mRetryLimit = previousRequest.getRetryLimit();

            init();
        }
        catch (Throwable e)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception); //report any exceptions to caller
        }
    }

    private void init()
    {
        try
        {
            //by default, we will set shouldcache to false to not use the default volley cache (we have our own)
            setShouldCache(false);

            //timeout from content options, one retry
            setRetryPolicy(new DefaultRetryPolicy(mContentOptions.timeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //use the ttl override if one is set
            mTtl = (mContentOptions.ttlOverride == 0L) ? mTtl : mContentOptions.ttlOverride;
        }
        catch (Throwable e)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception); //report any exceptions to caller
        }
    }

    /**
     * We make a copy and pass it the listeners we want to be callbacked to
     */
    public GenericRequest(GenericRequest<T, T2> previousRequest, int method)
    {
        // Unlike the copy constructor, this one keeps neither the cache entry nor the retry
        // counter, so the retry count starts again at 0.
        super(method, previousRequest.getUrl(), previousRequest.getErrorListener());

        try
        {
            //get the data parts from previous request
            mExternalListener = previousRequest.getDownloaderListener();
            mContentOptions = previousRequest.getContentOptions();
            mDebugText = previousRequest.getDebugText();
            mHeaders = previousRequest.mHeaders;
            mEtag = previousRequest.getEtag();
            mRetryLimit = previousRequest.getRetryLimit();

            init();
        }
        catch (Throwable e)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception); //report any exceptions to caller
        }
    }

    public void clearAllListeners()
    {
        mExternalListener = null;
        mRetryListener = null;
    }

    public void clearExternalListener()
    {
        mExternalListener = null;
    }

    public void debug(String debugText)
    {
        try
        {
            setDebugText(debugText);
            debug();
        }
        catch (Throwable e)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception); //report any exceptions to caller
        }
    }

    @Override
    public Cache.Entry getCacheEntry()
    {
        return mCacheEntry;
    }

    @Override
    public String getCacheKey()
    {
        // Cache keys come from the URL through the same function as CachedObject.setKey, so both
        // map to the same row.
        return PSUtils.getCacheKey(getUrl());
    }

    public ContentOptions getContentOptions()
    {
        return mContentOptions;
    }

    public String getDebugText()
    {
        return mDebugText;
    }

    public T2 getDownloaderListener()
    {
        return mExternalListener;
    }

    public String getEtag()
    {
        return mEtag;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        // Supplied headers replace Volley's defaults entirely rather than being merged.
        return (mHeaders != null) ? mHeaders : super.getHeaders();
    }

    public long getLastModified()
    {
        long value = 0L;

        if (mContentOptions != null)
        {
            value = mContentOptions.lastModified;
        }

        return value;
    }

    public int getRetryCounter()
    {
        return mRetryCounter;
    }

    public int getRetryLimit()
    {
        return mRetryLimit;
    }

    public T2 getRetryListener()
    {
        return mRetryListener;
    }

    /**
     * Checks if cache has already been checked
     */
    public boolean isCacheChecked()
    {
        return mCacheChecked;
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError)
    {
        return super.parseNetworkError(volleyError);
    }

    /**
     * Parses the network response and sets up the cache entry
     */
    @SuppressWarnings("RedundantThrows")
    @Override
    public Response<T> parseNetworkResponse(NetworkResponse normNetworkResponse)
    {
        //parse the cache headers of the response
        Cache.Entry requestCache = HttpHeaderParser.parseCacheHeaders(normNetworkResponse);

        //keep a reference to passthrough
        Response<T> response = Response.success((T) normNetworkResponse.data, requestCache);

        try
        {
            // Both expiries are absolute times from now and ignore server cache headers.
            long softTtl = System.currentTimeMillis() + SOFT_TTL;
            long ttl = System.currentTimeMillis() + mTtl;

            if (requestCache != null)
            {
                // Server Last-Modified wins; the options value fills in only when the server sent
                // none and it is positive.
                if (requestCache.lastModified == 0L)
                {
                    if (mContentOptions != null)
                    {
                        long lastModified = mContentOptions.lastModified;

                        if (lastModified > 0L)
                        {
                            requestCache.lastModified = lastModified;
                        }
                    }
                }

                //load headers and setup
                requestCache.softTtl = softTtl;
                requestCache.ttl = ttl;

                mCacheEntry = new CachedObject(requestCache);
                mCacheEntry.setUrl(getUrl());
            }
            else
            {
                //no headers so manually add
                mCacheEntry = new CachedObject();

                mCacheEntry.data = normNetworkResponse.data;
                mCacheEntry.responseHeaders = normNetworkResponse.headers;

                // Volley entries hold etag without quotes normalization, so the header is read
                // directly when no parsed headers exist.
                if (mCacheEntry.responseHeaders != null)
                {
                    mCacheEntry.etag = normNetworkResponse.headers.get("ETag");
                }

                mCacheEntry.softTtl = softTtl;
                mCacheEntry.ttl = ttl;
                mCacheEntry.setUrl(getUrl());

                if (mContentOptions != null)
                {
                    long lastModified = mContentOptions.lastModified;

                    if (lastModified > 0L)
                    {
                        mCacheEntry.lastModified = lastModified;
                    }
                }
            }

            //cleanup etag if we have it
            if (!TextUtils.isEmpty(mCacheEntry.etag))
            {
                mCacheEntry.etag = mCacheEntry.etag.replace("\"", "");
            }
        }
        catch (Throwable e)
        {
            // A failure here still returns the passthrough response, but mCacheEntry may be stale
            // or null.
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception); //report any exceptions to caller
        }

        return response;
    }

    /**
     * Sets cache to check status
     */
    public void setCacheChecked(boolean value)
    {
        mCacheChecked = value;
    }

    public void setContentOptions(ContentOptions contentOptions)
    {
        this.mContentOptions = contentOptions;
    }

    public void setDebugText(String text)
    {
        this.mDebugText = text;
    }

    public void setDownloaderListener(T2 value)
    {
        mExternalListener = value;
    }

    public void setEtag(String etag)
    {
        this.mEtag = etag;
    }

    public void setRetryCounter(int value)
    {
        mRetryCounter = value;
    }

    public void setRetryLimit(int retryLimit)
    {
        mRetryLimit = retryLimit;
    }

    public void setRetryListener(T2 value)
    {
        this.mRetryListener = value;
    }

    public void debug()
    {
        try
        {
            // Logging happens only in debug builds as judged by PSUtils.isDebug.
            if (PSUtils.isDebug())
            {
                Log.d(TAG, getDebugText());
            }
        }
        catch (Throwable e)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception); //report any exceptions to caller
        }
    }
}
