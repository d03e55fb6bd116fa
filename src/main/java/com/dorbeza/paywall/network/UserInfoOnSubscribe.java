/*
 * Fetches user details with a GET to the given URL and emits them as a LATUserResponse parsed by
 * Gson. Any failure, whether parsing or network, becomes a plain "Network error" exception.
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

class UserInfoOnSubscribe implements Single.OnSubscribe<LATUserResponse> {

    private final Context context;
    private final String url;

    UserInfoOnSubscribe(Context context, String url) {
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
                    // Unlike UserInfoStrictOnSubscribe, a null result (which Gson returns for an
                    // empty reply) is emitted as a success, so subscribers must handle null.
                    subscriber.onSuccess(latUserResponse);
                } catch (Throwable t) {
                    subscriber.onError(new Exception("Network error"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError, including any HTTP status, is dropped in favour of the generic
                // message.
                subscriber.onError(new Exception("Network error"));
            }
        });
        queue.add(sr);
    }
}
