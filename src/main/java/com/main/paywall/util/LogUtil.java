/*
 * Wraps android.util.Log so that every level goes through isLoggable, whose result depends only on
 * forceDebug. With the default false, nothing is logged until some code sets forceDebug to true.
 */
package com.main.paywall.util;

import android.util.Log;

public class LogUtil {

    /**
     * Public and mutable. Setting it to true at runtime enables every level at once, including the
     * overloads that take a Throwable.
     */
    public static boolean forceDebug = false;
    private static final boolean DEBUG = false;

    public static void d(final String tag, final String message) {
        if (isLoggable()) {
            Log.d(tag, message);
        }
    }

    public static void e(final String tag, final String message) {
        if (isLoggable()) {
            Log.e(tag, message);
        }
    }

    public static void i(final String tag, final String message) {
        if (isLoggable()) {
            Log.i(tag, message);
        }
    }

    private static boolean isLoggable() {
        if(forceDebug) {
            return true;
        }

        return false;
    }

    public static void v(final String tag, final String message) {
        if (isLoggable()) {
            Log.v(tag, message);
        }
    }

    public static void w(final String tag, final String message) {
        if (isLoggable()) {
            Log.w(tag, message);
        }
    }

    public static void e(final String tag, final String message, final Throwable throwable) {
        if (isLoggable()) {
            Log.e(tag, message, throwable);
        }
    }

    public static void w(final String tag, final String message, final Throwable throwable) {
        if (isLoggable()) {
            Log.w(tag, message, throwable);
        }
    }


}
