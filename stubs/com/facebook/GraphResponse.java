// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login), for the news program's
// Facebook sign-in: Facebook can't be reached here, so nobody is ever signed in with it.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final FacebookRequestError error;

    public GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    /**
     * Always null here; the SDK gives the parsed body of a successful response.
     */
    public JSONObject getJsonObject() {
        return null;
    }

    public String getRawResponse() {
        return null;
    }
}
