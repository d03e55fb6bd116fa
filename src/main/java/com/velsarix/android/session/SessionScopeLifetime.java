/*
 * Singleton marker tying the lifetime scope to PNSessionScope.LIFETIME_IN_APP, whose name keys
 * that tracker's storage.
 */
package com.velsarix.android.session;

import com.velsarix.android.enums.PNSessionScope;

public final class SessionScopeLifetime implements SessionMarker {
    public static final SessionScopeLifetime INSTANCE = new SessionScopeLifetime();
    public static final PNSessionScope scope = PNSessionScope.LIFETIME_IN_APP;
}
