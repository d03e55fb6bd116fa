/*
 * Form-encoded Volley POST that sends email and password to the given URL; the caller's listeners
 * receive the raw string reply or the error.
 */
package com.dorbeza.paywall.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class LoginRequest extends StringRequest {
    private final String email;
    private final String password;

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    protected LoginRequest(String url, String email, String password, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.email = email;
        this.password = password;
    }

    @Override
    public Map<String, String> getParams() {
        // Volley turns this map into the body using the content type declared above, e.g.
        // email=a%40b.c&password=x.
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        return params;
    }
}
