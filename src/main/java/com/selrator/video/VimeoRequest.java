/*
 * A Volley GET request that decodes the response body as JSON into VimeoMeta with Gson. Successful
 * parses reach the listener given to the constructor, and failures reach its error listener.
 */
package com.selrator.video;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrerel.flagship.json.VimeoMeta;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public class VimeoRequest extends Request<VimeoMeta> {
    public final Gson gson;
    public final Response.Listener<VimeoMeta> responseListener;

    public VimeoRequest(final String url, final Response.Listener<VimeoMeta> listener, final Response.ErrorListener errorListener) {
        // Method 0 is Volley's GET.
        super(0, url, errorListener);
        gson = new Gson();
        responseListener = listener;
    }

    @Override
    public final Response<VimeoMeta> parseNetworkResponse(final NetworkResponse networkResponse) {
        try {
            // The bytes are decoded with the platform default charset.
            final VimeoMeta json = gson.fromJson(new InputStreamReader(new ByteArrayInputStream(networkResponse.data)), VimeoMeta.class);
            // Cache entries are built from the response headers, so the queue's cache follows the
            // server's caching rules.
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (Throwable e) {
            // Any parse failure becomes an error response, so the error listener runs instead of
            // deliverResponse.
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    public final void deliverResponse(final VimeoMeta vimeoMeta) {
        responseListener.onResponse(vimeoMeta);
    }
}
