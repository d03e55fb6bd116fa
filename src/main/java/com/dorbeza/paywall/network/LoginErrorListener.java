package com.dorbeza.paywall.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Every error response ends in NullPointerException thrown from the listener.
 */
class LoginErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        new Exception("Authentication failed");
        // there is no subscriber to report the error to
        throw new NullPointerException();
    }
}
