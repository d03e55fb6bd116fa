/*
 * Classifies the screen from the size bits of screenLayout, and reads pixel size and density from
 * the display metrics. Each call reads freshly from the context it is given. init sets appContext,
 * but these methods do not read it.
 */
package com.sollario.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen class and metrics. Phones have a small or normal screen layout, tablets an xlarge one;
 * large screens are neither.
 */
public class DeviceUtils {

    public static Context appContext;

    public static void init(Context context) {
        // Keeping the application context, not the one passed in, avoids holding a static
        // reference to an activity.
        appContext = context.getApplicationContext();
    }

    private static int screenLayoutSize(Context context) {
        // The mask keeps only the size bits. For example, SCREENLAYOUT_SIZE_LARGE (3) lies between
        // NORMAL (2) and XLARGE (4), so it is neither phone nor tablet, while an undefined size
        // (0) counts as a phone.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isPhone(Context context) {
        return screenLayoutSize(context) <= Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    public static boolean isTablet(Context context) {
        return screenLayoutSize(context) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean areDevicesSmall(Context context) {
        return isPhone(context);
    }

    /**
     * Width and height in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getDeviceWidth(Context context) {
        return getScreenSize(context)[0];
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getDisplayDensity(Context context) {
        return getScreenDensity(context);
    }

    public static float getDensity(Context context) {
        return getScreenDensity(context);
    }
}
