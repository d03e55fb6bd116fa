// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): plain stand-in for the
// older program's AnalyticsUtils; it keeps the last user properties and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserProperty(String name, String value) {
        // A null value stores null here; Firebase clears the property.
        userProperties.put(name, value);
    }

    public void logEvent(String name, Bundle params) {
    }
}
