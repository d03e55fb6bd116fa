package com.sollario.reader_sdk.util;

/**
 * Reader-wide constants: the debug flag (set from R.bool.psutils_isdebug), the delay that blocks
 * repeated actions, and the theme modes.
 */
public class Consts {
    /**
     * Not final: it is read as false until it is set from the resource at runtime.
     */
    public static boolean isDebug = false;

    /** Milliseconds during which further taps are ignored after an action. */
    public static final long ACTION_DELAY = 500;

    public enum ThemeMode {
        LIGHT,
        DARK
    }
}
