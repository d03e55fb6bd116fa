// Stand-in for the Auth0 SDK's web log-in/log-out (com.auth0.android:auth0 2.x), for the older
// program's settings screen: Auth0's pages can't be reached here, so a log-out reports failure.
package com.auth0.android.provider;

import android.content.Context;

import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.callback.Callback;

public class WebAuthProvider {

    public static LogoutBuilder logout(Auth0 account) {
        return new LogoutBuilder();
    }

    public static class LogoutBuilder {
        public LogoutBuilder withScheme(String scheme) {
            return this;
        }

        /**
         * Fails at once without opening a browser, unlike the SDK.
         */
        public void start(Context context, Callback<Void, AuthenticationException> callback) {
            callback.onFailure(new AuthenticationException("Auth0 can't be reached"));
        }
    }
}
