/*
 * Bound service hosting the SyncAdapter for the platform sync framework. The adapter is built once
 * in onCreate with the application context and autoInitialize true, and onBind returns its binder.
 */
package com.selrator.sync.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
    public SyncAdapter syncAdapter = null;

    @Override
    public final IBinder onBind(Intent intent) {
        return this.syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public final void onCreate() {
        if (this.syncAdapter == null) {
            this.syncAdapter = new SyncAdapter(getApplicationContext(), true);
        }
    }
}
