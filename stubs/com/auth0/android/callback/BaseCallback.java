// Stand-in for the Auth0 SDK 1.x (com.auth0.android:auth0), for the news program's Facebook token
// exchange: Auth0 can't be reached here, so every exchange fails.
package com.auth0.android.callback;

public interface BaseCallback<T, U extends Exception> {
    void onSuccess(T payload);

    void onFailure(U error);
}
