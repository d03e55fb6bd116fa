/*
 * Sends the user's selected topics to the server and emits the server's resulting topic list. It
 * packs userId, the topics array, market and the merge flag into one JSON object and POSTs it as
 * UTF-8 JSON, with an X-API-Key header, to the address held in token. The string reply is parsed
 * into GetTopics with Gson. A parse failure or a network error, once the request is queued,
 * reaches the subscriber as the same "Authentication failed" exception.
 */
package com.dorbeza.paywall.network;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import com.google.gson.Gson;
import com.main.paywall.network.model.GetTopics;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Single;
import rx.SingleSubscriber;

// class to merge user selected interests and get final list from server
class MergeTopicsOnSubscribe implements Single.OnSubscribe<GetTopics> {

    /**
     * Raw list whose elements become the JSON topics array, in order.
     */
    private final ArrayList topics;
    private final String userId;
    private final String market;
    private final boolean merge;
    private final Context context;
    /**
     * Holds the endpoint URL the POST goes to.
     */
    private final String token;

    MergeTopicsOnSubscribe(ArrayList topics, String userId, String market, boolean merge, Context context, String token) {
        this.topics = topics;
        this.userId = userId;
        this.market = market;
        this.merge = merge;
        this.context = context;
        this.token = token;
    }

    @Override
    public void call(final SingleSubscriber<? super GetTopics> subscriber) {
        try {
            JSONObject returnObj = new JSONObject();
            JSONArray array;
            array = new JSONArray(topics);
            returnObj.put("userId", userId);
            returnObj.put("topics", array);
            returnObj.put("market", market);
            returnObj.put("merge", merge);

            // Serialized once and captured by the request, so getBody only has to convert it to
            // bytes.
            final String requestBody = returnObj.toString();

            RequestQueue queue = LATAPIConnector.getInstance(context).requestQueue;
            String url = token;
            StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = new Gson();
                        GetTopics getTopics = gson.fromJson(response, GetTopics.class);
                        // Gson returns null for an empty reply, and that null is emitted as a
                        // success.
                        subscriber.onSuccess(getTopics);
                    } catch (Throwable t) {
                        // Parse failures here and network errors below both surface as
                        // "Authentication failed", so callers cannot tell them apart.
                        subscriber.onError(new Exception("Authentication failed"));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    subscriber.onError(new Exception("Authentication failed"));
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        // UTF-8 is always supported in Java, so this branch is not expected to
                        // run; if it did, the request would go out with no body.
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                // Overriding function for setting up headers
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // Content-Type is set here as well as in getBodyContentType; TopicsOnSubscribe
                    // sends the same two headers.
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("X-API-Key", "YOUR_X_API_KEY");
                    return headers;
                }
            };
            queue.add(sr);
        } catch (Exception e) {
            // A failure while building the JSON is only printed; the subscriber gets neither
            // success nor error.
            e.printStackTrace();
        }
    }

}
