/*
 * Registers an account and emits the parsed LoginResponse. It assembles a JSON object with
 * consumerCoreProfile (terms accepted, opt-out "false"), a products entry holding the product
 * code, and providers. It sends this with a JsonObjectRequest on the shared queue and converts the
 * JSON reply with Gson.
 */
package com.dorbeza.paywall.network;

import com.google.gson.Gson;
import com.dorbeza.paywall.Constants;
import com.dorbeza.paywall.network.response.LoginResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Single;
import rx.SingleSubscriber;

// sends signup information to the server
class SignUpOnSubscribe implements Single.OnSubscribe<LoginResponse> {

    @Override
    public void call(final SingleSubscriber<? super LoginResponse> subscriber) {
        JSONObject jObject = new JSONObject();
        JSONObject consumerCoreProfile = new JSONObject();
        JSONObject product = new JSONObject();
        JSONObject provider1 = new JSONObject();
        try {
            // Add key/value pairs
            jObject.put("consumerCoreProfile", consumerCoreProfile);
            consumerCoreProfile.put("email", (String) null);
            consumerCoreProfile.put("userName", (String) null);
            consumerCoreProfile.put("tos", true);
            consumerCoreProfile.put("optout", "false");
            consumerCoreProfile.put("zipCode", (String) null);
            jObject.put("products", product);
            product.put("code", new String(Constants.productCode));
            jObject.put("providers", provider1);
            provider1.put("email", (String) null);
            provider1.put("password", (String) null);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with whatever keys
            // were added before it.
            e.printStackTrace();
        }

        // As in ProductCheckOnSubscribe, a null context works only if the shared queue has already
        // been built.
        RequestQueue queue = LATAPIConnector.getInstance(null).requestQueue;

        JsonObjectRequest loginReq = new JsonObjectRequest(jObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // Volley has already parsed the reply, so it is turned back into a string for
                    // Gson to map onto LoginResponse.
                    LoginResponse loginResponse = (LoginResponse) gson.fromJson(response.toString(), LoginResponse.class);
                    if (loginResponse != null) {
                        subscriber.onSuccess(loginResponse);
                    } else {
                        // A null result is thrown on purpose, so the catch reports it as "Error
                        // parsing JSON feed", the same as a mapping failure.
                        throw new NullPointerException();
                    }
                } catch (Throwable t) {
                    subscriber.onError(new Exception("Error parsing JSON feed"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors reach the subscriber as the raw VolleyError.
                subscriber.onError(error);
            }
        });

        queue.add(loginReq);
    }

}
