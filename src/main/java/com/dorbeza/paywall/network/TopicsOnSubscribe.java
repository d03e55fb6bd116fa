/*
 * Downloads the topic list with a GET that carries an X-API-Key header and parses it into
 * GetTopics with Gson. Before emitting it, the code replaces its topics with the list that
 * ContentUtils.mapTopicsToTerms produces for this context. Parse and network failures become
 * "Network error", while any other exception from mapping is logged and passed on unchanged.
 */
package com.dorbeza.paywall.network;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dorbeza.content.utils.ContentUtils;
import com.main.paywall.network.model.GetTopics;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Single;
import rx.SingleSubscriber;

class TopicsOnSubscribe implements Single.OnSubscribe<GetTopics> {
    // get topics info from server
    private final Context context;
    private final String url;

    TopicsOnSubscribe(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void call(final SingleSubscriber<? super GetTopics> subscriber) {
        RequestQueue queue = LATAPIConnector.getInstance(context).requestQueue;


        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    GetTopics getTopics = gson.fromJson(response, GetTopics.class);
                    // An empty reply leaves getTopics null, so reading getTopics.topics throws
                    // NullPointerException, which the second catch logs and forwards.
                    List items = ContentUtils.Companion.mapTopicsToTerms(getTopics.topics,
                                    context, false);
                    // The mapped list is copied into a new ArrayList and stored back on the same
                    // GetTopics object.
                    getTopics.topics = new ArrayList<>(items);
                    subscriber.onSuccess(getTopics);
                } catch (JsonParseException jsonException) {
                    subscriber.onError(new Exception("Network error"));
                } catch (Exception e){
                    Log.e("LATAPIConnector", "getSelectedTopicsException", e);
                    subscriber.onError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                subscriber.onError(new Exception("Network error"));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Content-Type is declared as JSON even though this GET carries no body.
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("X-API-Key", "YOUR_X_API_KEY");
                return headers;
            }
        };
        queue.add(sr);
    }
}
