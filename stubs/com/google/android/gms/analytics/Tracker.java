// Stand-in for Google Analytics' tracker (play-services-analytics): plain stand-in for the news program's
// GoogleAnalyticsBroker; hits are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
