/*
 * Holds static, publicly writable fields for a shared instance, a tracking id, an app name and a
 * GoogleAnalytics handle.
 */
package com.ixtania.android_google_analytics;

import com.google.android.gms.analytics.GoogleAnalytics;

public class GAAnalytics {
    public static GAAnalytics instance;
    public static String trackingId;
    public static String appName;
    public static GoogleAnalytics analytics;

}
