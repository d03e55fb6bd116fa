/*
 * Account authenticator with no real behaviour, present so an account of this type can exist for
 * SyncAdapterManager to create and sync against. addAccount and confirmCredentials return null.
 * Every other operation throws UnsupportedOperationException, so no tokens, features, properties
 * or credential updates are offered.
 */
package com.selrator.sync.syncadapter;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

public class StubAuthenticator extends AbstractAccountAuthenticator {
    @Override
    public final Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        // No account-creation flow is offered here; SyncAdapterManager adds the account directly
        // with addAccountExplicitly.
        return null;
    }

    @Override
    public final Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle options) {
        // No credential check is done, and no result Bundle is returned.
        return null;
    }

    public StubAuthenticator(Context context) {
        super(context);
    }

    @Override
    public final Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] features) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }
}
