/*
 * Volley request for raw bytes whose results go back through the retry listener on the
 * PSThreadManager rather than on Volley's delivery thread. deliverResponse and deliverError each
 * submit a Runnable that calls a private internal method, and the static invoke methods let other
 * code run those methods directly. On success the cache entry built during parsing is marked as
 * not from cache or zip and passed on. On failure the Volley error is converted to a BaseError and
 * attached only for the duration of the callback. Exceptions on either path are reported through
 * ReaderManager instead of propagating.
 */
package com.sollario.reader_sdk.component.downloads2.request;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.util.Map;

/**
 * Custom class extending default volley request
 */
public class BytesRequest extends GenericRequest<byte[], Listeners.DownloadListener>
{
    private static final String TAG = "PS_" + BytesRequest.class.getSimpleName();

    /**
     * Runs error delivery at once on the calling thread, skipping the thread manager hop that
     * deliverError adds.
     */
    public static void invokeDeliverError(BytesRequest request, VolleyError error)
    {
        request.deliverErrorInternal(error);
    }

    public static void invokeDeliverResponse(BytesRequest request)
    {
        request.deliverResponseInternal();
    }

    /**
     * Constructor
     */
    public BytesRequest(int method, String url, Map<String, String> headers, ContentOptions contentOptions, Listeners.DownloadListener externalListener, @Nullable Response.ErrorListener retryListener)
    {
        super(method, url, headers, contentOptions, externalListener, retryListener);

        //no retries if cache only
        if (contentOptions != null &&
                contentOptions.cacheStrategy.equals("cache_only"))
        {
            // A cache-only request gets a retry limit of 0.
            setRetryLimit(0);
        }
    }

    /**
     * Re-issues a request with another HTTP method. The retry limit is copied from the previous
     * request, so a cache-only limit carries over without being re-applied.
     */
    public BytesRequest(GenericRequest<byte[], Listeners.DownloadListener> previousRequest, int method)
    {
        super(previousRequest, method);
    }

    /**
     * Parses the network response
     */
    @Override
    public Response<byte[]> parseNetworkResponse(NetworkResponse normNetworkResponse)
    {
        return super.parseNetworkResponse(normNetworkResponse);
    }

    private void deliverErrorInternal(VolleyError error)
    {
        try
        {
            if (mRetryListener != null)
            {
                //create error from volley error
                BaseError convertedError = ContentException.volleyErrorToBaseError(error);

                // Only these two error types can carry the Volley error; any other BaseError
                // reaches the listener without it.
                if (convertedError instanceof DownloadErrorHolder.DownloadError)
                {
                    ((DownloadErrorHolder.DownloadError) convertedError).volleyError.set(error);
                }
                else if (convertedError instanceof ContentException.Reason)
                {
                    ContentException.Reason reason = (ContentException.Reason) convertedError;
                    reason.setVolleyError(error);
                }

                //deliver back to listener
                mRetryListener.onFailure(getUrl(), convertedError);

                // The error belongs to this delivery only; a later failure on this thread must not
                // find it.
                if (convertedError instanceof DownloadErrorHolder.DownloadError)
                {
                    ((DownloadErrorHolder.DownloadError) convertedError).volleyError.remove();
                }
                else if (convertedError instanceof ContentException.Reason)
                {
                    ((ContentException.Reason) convertedError).setVolleyError(null);
                }
            }
        }
        catch (Throwable e)
        {
            // Catching Throwable keeps a failing listener from escaping the submitted Runnable;
            // the failure is reported instead.
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManager.reportError(exception); //report any exceptions to caller
        }
    }

    /**
     * Delivers the response to the listener through the thread manager
     */
    @Override
    public void deliverResponse(final byte[] content)
    {
        // The content argument is not used. The internal method reads mCacheEntry, which the
        // parent's parse set before Volley delivers.
        PSThreadManager.getInstance().submit(new Runnable()
        {
            @Override
            public void run()
            {
                deliverResponseInternal();
            }
        });
    }

    private void deliverResponseInternal()
    {
        try
        {
            if (mExternalListener != null)
            {
                // Reset to false because this result came over the network, and isFromCache is
                // then read back for the callback.
                mCacheEntry.setIsFromCache(false);
                mCacheEntry.setIsFromZip(false);

                //deliver success back to caller
                mRetryListener.onSuccess(getUrl(), mCacheEntry.isFromCache(), mCacheEntry);
            }
        }
        catch (Throwable e)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManager.reportError(exception); //report any exceptions to caller
        }
    }

    @Override
    public void deliverError(final VolleyError error)
    {
        PSThreadManager.getInstance().submit(new Runnable()
        {
            @Override
            public void run()
            {
                deliverErrorInternal(error);
            }
        });
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        // A non-empty postBody is sent encoded with the platform default charset; otherwise
        // Volley's default body is used. mContentOptions must be non-null here.
        if(!TextUtils.isEmpty(mContentOptions.postBody))
        {
            return mContentOptions.postBody.getBytes();
        }
        else
        {
            return super.getBody();
        }
    }

    @Override
    public String getBodyContentType()
    {
        return "application/octet-stream";
    }
}
