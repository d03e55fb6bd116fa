/*
 * Static Android helpers: locking an activity to portrait on small and normal screens, reading a
 * whole stream into one string, and judging whether a timestamp with a zone offset is more than a
 * day old. isTimestampStale relies on parseIsoDate and treats empty or unparseable input as stale.
 */
package com.evrerel.android.commons.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

public class Utils {
	public static void forcePortraitOnSmallScreen(Activity activity) {
		int screenLayout = activity.getResources().getConfiguration().screenLayout;
		// Masking with SCREENLAYOUT_SIZE_MASK isolates the size bits, so only the small and normal
		// sizes lock the orientation; large and xlarge screens keep whatever orientation they had.
		boolean isSmallScreen = ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				|| ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
		if (isSmallScreen) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

    public static String readStreamAsString(InputStream in) {
        String result = "";
        if (!BufferedInputStream.class.isInstance(in)) {
            in = new BufferedInputStream(in);
        }
        // The \A delimiter matches only at the start of input, so the first token is the whole
        // stream; an empty stream has no token and leaves the result as the empty string. The
        // Scanner is not closed, so the caller still owns the stream.
        Scanner s = new Scanner(in).useDelimiter("\\A");

        if (s.hasNext()) {
            result = s.next();
        }
        return result;
    }

    /**
     * Stale when empty, unparseable, or older than 86400 seconds; integer division and the strict
     * comparison mean exactly 86400 seconds old is still fresh, and a time in the future is never
     * stale.
     */
    public static boolean isTimestampStale(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) return true;
        Date lastUpdate = parseIsoDate(timestamp);
        if (lastUpdate == null) return true;
        return (System.currentTimeMillis() - lastUpdate.getTime()) / 1000 > 86400;
    }

    public static Date parseIsoDate(String time) {
        try {
            // The Z pattern letter expects a numeric offset such as +0200 after the seconds; text
            // without one fails to parse.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            return formatter.parse(time);
        } catch (Exception ex) {
            // Any failure, including null input, yields null, which the caller reads as stale.
            return null;
        }
    }

}
