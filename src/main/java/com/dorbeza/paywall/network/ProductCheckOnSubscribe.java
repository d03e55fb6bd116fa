/*
 * Checks the product code with the server and emits the reply only when it signals success. The
 * JSON body carries productCode, and a reply with returnCode "0" passes through. Any other reply
 * or error becomes an Exception whose message the caller can show. Error replies that have a body
 * are read as ErrorResponse so that the server's own message is kept.
 */
package com.dorbeza.paywall.network;

import com.dorbeza.paywall.Constants;
import com.dorbeza.paywall.network.response.ErrorResponse;
import com.google.gson.Gson;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Single;
import rx.SingleSubscriber;

class ProductCheckOnSubscribe implements Single.OnSubscribe<JSONObject> {

    @Override
    public void call(final SingleSubscriber<? super JSONObject> subscriber) {
        JSONObject jBody = new JSONObject();
        try {
            jBody.put("email", (String) null);
            jBody.put("productCode", Constants.productCode);
        } catch (JSONException e) {
            subscriber.onError(e);
        }
        // getInstance reads the context only when no connector exists yet, so passing null relies
        // on an earlier call having built the shared queue.
        RequestQueue queue = LATAPIConnector.getInstance(null).requestQueue;
        JsonObjectRequest loginReq = new JsonObjectRequest(jBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    String returnCode = response.optString("returnCode");
                    // optString gives "" for a missing key, so the null check never fails. The
                    // value is trimmed and compared case-insensitively: " 0 " passes, while "1" or
                    // a missing returnCode fails.
                    if (returnCode != null && returnCode.trim().equalsIgnoreCase("0")) {
                        subscriber.onSuccess(response);
                    } else {
                        subscriber.onError(new Exception("Something went wrong, please try again later!"));
                    }
                } else {
                    subscriber.onError(new Exception("Something went wrong, please try again later!"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String responseBody = null;
                ErrorResponse response = null;
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    // Decodes the error body with the platform default charset.
                    responseBody = new String(error.networkResponse.data);
                }
                if (responseBody != null) {
                    Gson gson = new Gson();
                    response = (ErrorResponse) gson.fromJson(responseBody, ErrorResponse.class);
                } else if (error instanceof NoConnectionError) {
                    response = new ErrorResponse();
                    response.message = "There is a problem with your internet connection.";
                }
                Exception exception;
                if (response != null)
                    exception = new Exception(response.message);
                else
                    exception = error;

                subscriber.onError(exception);
            }
        });
        queue.add(loginReq);
    }

}
