/*
 * Volley request that turns a response body into a Feed. The parent parse builds the cache entry
 * first; then the entry's bytes are decoded to a string and wrapped with the request URL. If the
 * entry or its data is missing, or building the feed throws, the parent's raw-bytes response is
 * returned instead. deliverResponse is empty, so this class calls no listener on success.
 */
package com.sollario.reader_sdk.component.downloads2.request;

import androidx.annotation.Nullable;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;

import java.util.Map;

/**
 * Custom class extending default volley request
 */
public class FeedRequest extends GenericRequest<Feed, Listeners.DownloadListener>
{
    private static final String TAG = FeedRequest.class.getSimpleName();

    /**
     * Constructor
     */
    public FeedRequest(int method, String url, Map<String, String> headers, ContentOptions contentOptions, Listeners.DownloadListener externalListener, @Nullable Response.ErrorListener retryListener)
    {
        super(method, url, headers, contentOptions, externalListener, retryListener);
    }

    public FeedRequest(GenericRequest<Feed, Listeners.DownloadListener> previousRequest, int method)
    {
        super(previousRequest, method);
    }

    /**
     * Parses the network response into a feed, falling back to the parent's response
     */
    @Override
    public Response<Feed> parseNetworkResponse(NetworkResponse normNetworkResponse)
    {
        // The parent wraps the raw bytes as its result; this is kept as the fallback.
        Response<Feed> response = super.parseNetworkResponse(normNetworkResponse);

        try
        {
            //cache entry is set up by the parent parse
            Cache.Entry cacheEntry = getCacheEntry();

            if (cacheEntry != null && cacheEntry.data != null)
            {
                // Decoded with the platform default charset, not with any charset from the
                // response headers.
                String result = new String(cacheEntry.data);

                Feed feed = new Feed();
                feed.setContent(result);

                String url = getUrl();

                //keep track of original url
                if (url != null)
                {
                    feed.setUrl(url);
                }

                // Reuses the parent's cache entry, so the feed response carries the same ttl,
                // softTtl and etag.
                response = Response.success(feed, cacheEntry);
            }
        }
        catch (Throwable e)
        {
            // A failure while building the feed is reported, and the fallback response from the
            // parent is returned.
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception); //report any exceptions to caller
        }

        return response;
    }

    @Override
    public void deliverResponse(Feed feed)
    {
        //do nothing
    }
}
