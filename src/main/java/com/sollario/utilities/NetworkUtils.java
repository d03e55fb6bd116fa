/*
 * Every connection check goes through activeNetwork, which asks the ConnectivityManager for the
 * active NetworkInfo. A missing service or no active network gives null, which each check treats
 * as not connected. Several methods only delegate to isConnected or isWifiConnected. getClient
 * builds a new OkHttpClient on each call, using the cookie jar when one is given.
 */
package com.sollario.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/**
 * Connection checks on the active network; a null context counts as offline.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network can be active but not yet connected, for example while it is connecting, so
        // isConnected is checked as well.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isOnline(Context context) {
        return isConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    public static boolean isConnectedWifi(Context context) {
        return isWifiConnected(context);
    }

    /**
     * Wi-Fi and ethernet are fast; a mobile connection is fast unless it is 2G (GPRS, EDGE, CDMA,
     * 1xRTT, iDEN).
     */
    public static boolean isFastConnection(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Any connected non-mobile type, such as Wi-Fi, ethernet or Bluetooth, is fast without its
        // subtype being checked.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                // Every other mobile subtype counts as fast, including unknown (0); for example,
                // LTE returns true.
                return true;
        }
    }

    public static OkHttpClient getClient(CookieJar cookieJar) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // With a null jar, the builder keeps OkHttp's default cookie jar, which stores no cookies.
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }
        return builder.build();
    }
}
