// Stand-in for the Auth0 SDK 1.x (com.auth0.android:auth0), for the news program's Facebook token
// exchange: Auth0 can't be reached here, so every exchange fails.
package com.auth0.android;

public class Auth0 {
    private final String clientId;
    private final String domain;

    public Auth0(String clientId, String domain) {
        this.clientId = clientId;
        this.domain = domain;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDomain() {
        return domain;
    }
}
