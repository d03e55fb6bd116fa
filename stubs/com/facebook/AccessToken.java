// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login), for the news program's
// Facebook sign-in: Facebook can't be reached here, so nobody is ever signed in with it.
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /**
     * Always null here, whatever has happened; the Facebook SDK returns the stored current token
     * when one exists.
     */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
