// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login), for the news program's
// Facebook sign-in: Facebook can't be reached here, so nobody is ever signed in with it.
package com.facebook;

public interface CallbackManager {
    class Factory {
        public static CallbackManager create() {
            // The SDK's manager handles onActivityResult; this one has no methods at all.
            return new CallbackManager() { };
        }
    }
}
