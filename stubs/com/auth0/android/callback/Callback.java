// Stand-in for the Auth0 SDK's result callback (com.auth0.android:auth0 2.x), for the older
// program's Auth0 log-out from the settings screen.
package com.auth0.android.callback;

public interface Callback<T, U extends Exception> {
    void onSuccess(T payload);

    void onFailure(U error);
}
