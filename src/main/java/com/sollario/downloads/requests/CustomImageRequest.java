package com.sollario.downloads.requests;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;

public class CustomImageRequest extends ImageRequest
{
	protected CustomImageRequest()
	{
		super(null, null, 0, 0, null, null, null);
	}

	@Override
	public final Response parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			Cache.Entry cache = HttpHeaderParser.parseCacheHeaders(response);

			// use 7 days as the client cache time
			long clientCacheTime = 604800000L;
			Response parsed = super.parseNetworkResponse(response);
			if (!parsed.isSuccess())
				return parsed;
			if (cache == null)
			{
				cache = new Cache.Entry();
				cache.data = response.data;
				cache.responseHeaders = response.headers;
				if (cache.responseHeaders != null)
					cache.etag = cache.responseHeaders.get("ETag");

			}
			long agreedClientCacheTime = System.currentTimeMillis() + clientCacheTime;
			if (!TextUtils.isEmpty(null))
				throw null;
			// Both TTLs are set to now plus seven days, e.g. now + 604800000 ms.
			cache.softTtl = agreedClientCacheTime;
			cache.ttl = agreedClientCacheTime;
			// The success response is built after the cache entry is adjusted, so a freshly
			// created entry above is attached to it.
			return Response.success(parsed.result, cache);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Any exception during parsing yields null instead of an error response.
		return null;
	}
}
