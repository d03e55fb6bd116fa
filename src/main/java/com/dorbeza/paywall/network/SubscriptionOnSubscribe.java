/*
 * Fetches a user's subscription by token and emits it as LATSubscription. The GET goes to proxyUrl
 * followed by "subscriptions/" and the token, and both parse and network failures become a plain
 * "Network error" exception.
 */
package com.dorbeza.paywall.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dorbeza.paywall.network.response.LATSubscription;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import rx.Single;
import rx.SingleSubscriber;

class SubscriptionOnSubscribe implements Single.OnSubscribe<LATSubscription> {

    private final String token;
    private final Context context;
    private final String proxyUrl;

    SubscriptionOnSubscribe(String token, Context context, String proxyUrl) {
        this.token = token;
        this.context = context;
        this.proxyUrl = proxyUrl;
    }

    @Override
    public void call(final SingleSubscriber<? super LATSubscription> subscriber) {
        // A null or empty token fails at once with IllegalArgumentException, before any request is
        // queued.
        if (TextUtils.isEmpty(token)) {
            subscriber.onError(new IllegalArgumentException());
            return;
        }
        RequestQueue queue = LATAPIConnector.getInstance(context).requestQueue;
        // The parts are joined as they are, so proxyUrl must end with a slash: a proxyUrl ending
        // in "/api/" plus token "t1" gives a path ending in "/api/subscriptions/t1".
        StringRequest sr = new StringRequest(Request.Method.GET, proxyUrl + "subscriptions/" + token, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    LATSubscription subscription = (LATSubscription) gson.fromJson(response, LATSubscription.class);
                    subscriber.onSuccess(subscription);
                } catch (JsonParseException jsonEx) {
                    subscriber.onError(new Exception("Network error"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                subscriber.onError(new Exception("Network error"));
            }
        });
        queue.add(sr);
    }
}
