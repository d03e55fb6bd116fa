/*
 * Fetches user details like UserInfoOnSubscribe, but rejects a null parse result and keeps network
 * errors intact. A GET to the given URL is parsed into LATUserResponse with Gson and emitted only
 * when the result is non-null.
 */
package com.dorbeza.paywall.network;

import android.content.Context;

import com.google.gson.Gson;
import com.dorbeza.paywall.network.response.LATUserResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import rx.Single;
import rx.SingleSubscriber;

class UserInfoStrictOnSubscribe implements Single.OnSubscribe<LATUserResponse> {

    private final Context context;
    private final String url;

    UserInfoStrictOnSubscribe(Context context, String url) {

        this.context = context;
        this.url = url;
    }

    @Override
    public void call(final SingleSubscriber<? super LATUserResponse> subscriber) {
        RequestQueue queue = LATAPIConnector.getInstance(context).requestQueue;

        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    LATUserResponse latUserResponse = gson.fromJson(response, LATUserResponse.class);
                    if (latUserResponse != null) {
                        subscriber.onSuccess(latUserResponse);
                    } else {
                        // Thrown so the catch below turns a null result into the same "Error
                        // parsing JSON feed" error as a failed parse; an empty reply takes this
                        // path.
                        throw new NullPointerException();
                    }
                } catch (Throwable t) {
                    subscriber.onError(new Exception("Error parsing JSON feed"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The raw VolleyError is forwarded, so callers can inspect its networkResponse and
                // status code.
                subscriber.onError(error);
            }
        });
        queue.add(sr);
    }

}
