package com.evrerel.android.commons.util;

/**
 * Logging switch of the commons utilities; verbose logs are written only when this is on.
 */
public final class LogUtil {

    /**
     * Off by default; any caller can switch it for the whole process.
     */
    public static boolean isDebug = false;

    private LogUtil() {
    }
}
