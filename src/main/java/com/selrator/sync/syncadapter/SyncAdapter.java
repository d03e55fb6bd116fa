/*
 * Sync adapter whose sync pass delegates to the Syncer supplied by the application object.
 * AbstractThreadedSyncAdapter calls onPerformSync on a background thread, so performSync runs off
 * the main thread.
 */
package com.selrator.sync.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.selrator.sync.Syncer;
import com.selrator.sync.SyncerProvider;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public final void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        Context applicationContext = getContext().getApplicationContext();
        // If the application context does not implement SyncerProvider, the pass does nothing.
        if (applicationContext instanceof SyncerProvider) {
            Syncer syncer = ((SyncerProvider) applicationContext).getSyncer();
            try {
                syncer.performSync();
            } catch (Throwable e) {
                Log.e("SyncAdapter", "onPerformSync failed with exception", e);
            }
        }
    }
}
