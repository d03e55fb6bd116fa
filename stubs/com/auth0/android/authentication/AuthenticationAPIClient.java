// Stand-in for the Auth0 SDK 1.x (com.auth0.android:auth0), for the news program's Facebook token
// exchange: Auth0 can't be reached here, so every exchange fails.
package com.auth0.android.authentication;

import com.auth0.android.Auth0;
import com.auth0.android.callback.BaseCallback;
import com.auth0.android.result.Credentials;

import java.util.Map;

public class AuthenticationAPIClient {
    public AuthenticationAPIClient(Auth0 auth0) {
    }

    public AuthenticationRequest loginWithNativeSocialToken(String token, String tokenType) {
        return new AuthenticationRequest();
    }

    public static class AuthenticationRequest {
        public AuthenticationRequest setScope(String scope) {
            return this;
        }

        public AuthenticationRequest addAuthenticationParameters(Map<String, Object> parameters) {
            return this;
        }

        /**
         * Fails at once on the calling thread; the SDK calls back asynchronously.
         */
        public void start(BaseCallback<Credentials, AuthenticationException> callback) {
            callback.onFailure(new AuthenticationException("Auth0 is not available"));
        }
    }
}
