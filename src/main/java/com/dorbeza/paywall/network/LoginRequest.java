package com.dorbeza.paywall.network;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares a form-encoded body, so getParams supplies the fields.
 */
class LoginRequest extends StringRequest {
    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    /**
     * Built with a null URL and null listeners, so the response goes nowhere.
     */
    protected LoginRequest() {
        super(Method.GET, null, null, null);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // the parameters are never filled in, so this always fails
        throw new NullPointerException();
    }
}
