package com.dorbeza.paywall.network;

import com.google.gson.Gson;
import com.dorbeza.paywall.network.response.LoginResponse;
import com.android.volley.Response;

/**
 * Every path ends in NullPointerException, even when the response parses to a non-null
 * LoginResponse.
 */
class LoginSuccessListener implements Response.Listener<String> {
    @Override
    public void onResponse(String response) {
        try {
            Gson gson = new Gson();
            LoginResponse loginResponse = (LoginResponse) gson.fromJson(response, LoginResponse.class);
            if (loginResponse != null) {
                // there is no subscriber to hand the result to
                throw new NullPointerException();
            } else {
                throw new NullPointerException();
            }
        } catch (Throwable t) {
            // This Exception is created but never thrown or delivered.
            new Exception("Authentication failed");
            throw new NullPointerException();
        }
    }
}
