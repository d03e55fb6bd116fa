/*
 * Registers the app's sync account and drives the platform sync scheduler for it. The constructor
 * builds an Account from the given name and the type resource, adds it through AccountManager,
 * then asks for an immediate sync. setSyncInterval turns on automatic and periodic sync. Failures
 * are logged, not thrown.
 */
package com.selrator.sync.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dorbeza.R;
import com.dorbeza.LatApp;
import com.selrator.sync.SyncManager;

import java.util.concurrent.TimeUnit;

public class SyncAdapterManager implements SyncManager {
    public final String authority;
    public final Account account;

    public SyncAdapterManager(LatApp latApp, String accountName) {
        String accountType = latApp.getString(R.string.sync_adapter_account);
        this.authority = latApp.getString(R.string.sync_adapter_authority);
        Account account2 = new Account(accountName, accountType);
        // Adding comes before requestSync so the account exists when the sync is queued; an
        // account that already exists just makes addAccountExplicitly return false.
        try {
            ((AccountManager) latApp.getSystemService(Context.ACCOUNT_SERVICE)).addAccountExplicitly(account2, null, null);
        } catch (Throwable e) {
            Log.e("SyncAdapterManager", "Can not create account", e);
        }
        this.account = account2;
        try {
            ContentResolver.requestSync(this.account, this.authority, Bundle.EMPTY);
        } catch (Throwable e2) {
            Log.e("SyncAdapterManager", "Can not start sync", e2);
        }
    }

    public final void setSyncInterval(long intervalMillis) {
        String authority2 = this.authority;
        try {
            ContentResolver.setIsSyncable(this.account, authority2, 1);
            ContentResolver.setSyncAutomatically(this.account, authority2, true);
            // A zero or negative interval removes the periodic sync instead, while the syncable
            // and automatic flags stay set.
            if (intervalMillis > 0) {
                // The period is in seconds: 3600000 ms becomes 3600 s, and toSeconds truncates, so
                // 1500 ms becomes 1 s.
                ContentResolver.addPeriodicSync(this.account, authority2, Bundle.EMPTY, TimeUnit.MILLISECONDS.toSeconds(intervalMillis));
            } else {
                ContentResolver.removePeriodicSync(this.account, authority2, Bundle.EMPTY);
            }
        } catch (Throwable e) {
            Log.e("SyncAdapterManager", "Can not set sync", e);
        }
    }
}
