/*
 * Turns a Google sign-in into a Completable. On subscription it shows the login progress indicator
 * when the host is a LoginActivity. It POSTs the product code and the Google ID token as form
 * fields to the address held in token, reads masterId from the JSON reply and starts
 * LATAPIManager.authenticate with it under the "GOOGLE" provider. The result of that
 * authentication reaches the caller through the IResponseListener and toasts, while the
 * Completable only reports whether the POST and parsing got far enough to start it. A network
 * error on the POST goes to subscriber.onError with a toast and does not reach the listener.
 */
package com.dorbeza.paywall.network;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dorbeza.R;
import com.main.paywall.PaywallHelper;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.CommonUser;
import com.main.paywall.ui.LoginActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Completable;
import rx.CompletableSubscriber;
import rx.SingleSubscriber;

// class to setup google login information
class GoogleLoginOnSubscribe implements Completable.OnSubscribe {

    /**
     * Google ID token, sent URL-encoded in the id_token form field.
     */
    private final String idToken;
    private final Activity activity;
    /**
     * Used as the full request URL, not as a credential.
     */
    private final String token;
    private final IResponseListener listener;

    GoogleLoginOnSubscribe(Activity activity, String token, IResponseListener listener, String idToken) {
        this.idToken = idToken;
        this.activity = activity;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public void call(final CompletableSubscriber subscriber) {
        // setup the login token and send to the server account
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).showProgress(true);
        }
        String url = token;
        // Shared Volley queue from LATAPIConnector; the Activity is only used to build it if no
        // connector exists yet.
        RequestQueue queue = LATAPIConnector.getInstance(activity).requestQueue;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).showProgress(true);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when masterId is absent, which lands in the
                    // catch below.
                    String masterId = jsonObject.getString("masterId");
                    LATAPIManager m = (LATAPIManager) PaywallHelper.getInstance().getAPIManager();
                    m.authenticate(masterId, "GOOGLE").subscribe(new SingleSubscriber<LATAPIManager.AuthResponse>() {
                        @Override
                        public void onSuccess(LATAPIManager.AuthResponse authResponse) {
                            Log.i("zl9", "onSuccess " + authResponse);
                            LATAPIManager m = (LATAPIManager) PaywallHelper.getInstance().getAPIManager();
                            // AccountCreated and Success fall through to the same branch, which
                            // hands LATAPIManager's currentUser to the listener; AccountExists
                            // only shows a toast and Done does nothing, so in those two cases the
                            // listener is never called.
                            switch (authResponse) {
                                case AccountCreated:
                                case Success:
                                    Toast.makeText(activity, "Login Successful", Toast.LENGTH_LONG).show();
                                    CommonUser commonUser = m.currentUser;
                                    listener.onSuccess(commonUser);
                                    break;
                                case Done:
                                    break;
                                case AccountExists:
                                    Toast.makeText(activity, "Account Exists", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            Toast.makeText(activity, activity.getString(R.string.app_name) + " account configuration failed", Toast.LENGTH_LONG).show();
                            // A Throwable's message can be null, and that null is what the
                            // listener then receives.
                            listener.onFailure(error.getMessage());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.getMessage());
                    // Returning here skips onCompleted, so a reply that fails to parse is reported
                    // only to the listener and the Completable gets no terminal signal.
                    return;
                }
                // Completes as soon as authentication has started. It does not wait for the
                // authentication result.
                subscriber.onCompleted();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, activity.getString(R.string.app_name) + " account configuration failed", Toast.LENGTH_LONG).show();
                Log.i("zl9", "onErrorResponse " + error.getMessage());
                subscriber.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // These form fields are built only when Volley asks for the POST body.
                params.put("product_code", com.dorbeza.paywall.Constants.productCode);
                try {
                    params.put("id_token", URLEncoder.encode(idToken, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // If encoding failed, the map would go out without id_token; UTF-8 is always
                    // available in Java, so this branch is not expected to run.
                    e.printStackTrace();
                }
                return params;
            }
        };
        queue.add(sr);
    }

}
