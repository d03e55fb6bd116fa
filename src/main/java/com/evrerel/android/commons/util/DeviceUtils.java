package com.evrerel.android.commons.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public class DeviceUtils {

    // Reuses a valid legacy id or the stored new id, otherwise creates a random one, and stores it as the new id
    public static String getOrCreateLoggingId(Context context) {
        String loggingId = null;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String previousId = prefs.getString("pref.logging_id", null);
            String newId = previousId;
             // When no valid legacy id is stored, fall back to the id this method saved on an earlier
             // call.
             if (previousId == null) {
                 newId = prefs.getString("pref.new.logging_id", null);
            } else if (previousId.equalsIgnoreCase("unknown") || previousId.isEmpty()) {
                newId = prefs.getString("pref.new.logging_id", null);
            }
            loggingId = newId;
            if (loggingId == null) {
                loggingId = UUID.randomUUID().toString();
            }
            // The chosen id is written back on every call, so the first random id stays fixed from
            // then on.
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("pref.new.logging_id", loggingId);
            edit.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return loggingId;
    }
}
