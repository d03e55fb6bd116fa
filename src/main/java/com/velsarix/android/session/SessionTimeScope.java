/*
 * Singleton marker tying the session-time scope to PNSessionScope.SESSION_TIME_IN_APP, whose name
 * keys that tracker's storage.
 */
package com.velsarix.android.session;

import com.velsarix.android.enums.PNSessionScope;

public final class SessionTimeScope implements SessionMarker {
    public static final SessionTimeScope INSTANCE = new SessionTimeScope();
    public static final PNSessionScope scope = PNSessionScope.SESSION_TIME_IN_APP;
}
