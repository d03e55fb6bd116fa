// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login), for the news program's
// Facebook sign-in: Facebook can't be reached here, so nobody is ever signed in with it.
package com.facebook;

public class FacebookGraphResponseException extends FacebookException {
    private final GraphResponse response;

    public FacebookGraphResponseException(GraphResponse response, String message) {
        super(message);
        this.response = response;
    }

    public GraphResponse getGraphResponse() {
        return response;
    }
}
