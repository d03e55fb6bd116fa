// Stand-in for Google Play services' advertising-ID client (an ad service, not available here):
// there is never an advertising ID, and ad tracking is always limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) throws java.io.IOException,
            com.google.android.gms.common.GooglePlayServicesNotAvailableException,
            com.google.android.gms.common.GooglePlayServicesRepairableException {
        // Never throws here; the SDK rejects calls on the main thread.
        return new Info(null, true);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
