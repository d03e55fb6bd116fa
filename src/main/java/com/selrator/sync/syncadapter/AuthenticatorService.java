/*
 * Bound service exposing StubAuthenticator to the account system. The authenticator is created
 * once in onCreate, which the platform runs before onBind, so onBind has one to return.
 */
package com.selrator.sync.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {
    public StubAuthenticator stubAuthenticator;

    @Override
    public final IBinder onBind(Intent intent) {
        return this.stubAuthenticator.getIBinder();
    }

    @Override
    public final void onCreate() {
        if (this.stubAuthenticator == null) {
            this.stubAuthenticator = new StubAuthenticator(this);
        }
    }
}
