// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login), for the news program's
// Facebook sign-in: Facebook can't be reached here, so nobody is ever signed in with it.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
