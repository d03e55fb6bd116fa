/*
 * Keeps push alerts as a string set of Gson JSON records under KEY_NOTIFICATIONS in the PUSH_PREFS
 * preferences file, with an alerts-enabled flag in the same file. Every write reads the whole set
 * through getAll, changes the list in memory, reserializes each record with serializeNotification
 * and replaces the set through saveNotifications. Records that fail to parse are skipped by
 * getAll, so the next write drops them. Because a set stores equal strings once, two alerts that
 * serialize alike collapse into one. Writes use apply, so they reach disk asynchronously.
 */
package com.ixtania.pushnotifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selrator.BaseApplication;
import com.evrerel.flagship.content.notifications.NotificationData;
import com.evrerel.flagship.features.notification.AlertDataStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class PushAlertsStorage implements AlertDataStore {
    public final Context context;
    public final SimpleDateFormat dateFormat;
    public final Gson gson;

    public PushAlertsStorage(BaseApplication application, SimpleDateFormat appDateFormat) {
        // Only the pattern is taken from the given format, into a new instance with the default
        // locale, so parsing here shares no state with the caller's format and its other settings
        // are not carried over.
        this.dateFormat = new SimpleDateFormat(appDateFormat.toPattern(), Locale.getDefault());
        this.context = application.getApplicationContext();
        GsonBuilder builder = new GsonBuilder();
        // Null fields are written as JSON null, which serializeNotification then turns into empty
        // strings.
        builder.serializeNulls();
        this.gson = builder.create();
    }

    @Override
    public final void clearAlerts() {
        // An empty set replaces all stored alerts; the enabled flag is left untouched.
        saveNotifications(Collections.EMPTY_SET);
    }

    @Override
    public final ArrayList<NotificationData> getAll() {
        ArrayList<NotificationData> storedNotifications = new ArrayList<>();
        Set stringSet = context.getSharedPreferences("PUSH_PREFS", Context.MODE_PRIVATE).getStringSet("KEY_NOTIFICATIONS", new HashSet());
        // Iterates a copy, since the set returned by getStringSet must not be modified by callers.
        Iterator<String> it = new HashSet(stringSet).iterator();
        while (it.hasNext()) {
            String next = it.next();
            NotificationData parsed = null;
            try {
                parsed = this.gson.fromJson(next, NotificationData.class);
            } catch (Throwable unused) {
            }
            if (parsed != null) {
                storedNotifications.add(parsed);
            }
        }
        return storedNotifications;
    }

    @Override
    public final Date getAlertDate(String alertDate) {
        Date date;
        try {
            // A string that does not match the pattern falls back to the current time instead of
            // failing.
            date = this.dateFormat.parse(alertDate);
        } catch (ParseException e) {
            Log.w("com.ixtania.pushnotifications.PushAlertsStorage", Log.getStackTraceString(e));
            date = new Date();
        }
        return date;
    }

    @Override
    public final boolean isAlertsEnabled() {
        SharedPreferences prefs = context.getSharedPreferences("PUSH_PREFS", Context.MODE_PRIVATE);
        // Defaults to false when the flag was never written.
        return prefs.getBoolean("KEY_ALERTS_ENABLED", false);
    }

    @Override
    public final void setAlertsEnabled(boolean isAlertsEnabled) {
        SharedPreferences prefs = context.getSharedPreferences("PUSH_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("KEY_ALERTS_ENABLED", isAlertsEnabled).apply();
    }

    @Override
    public final void saveNotification(NotificationData notificationData) {
        ArrayList all = getAll();

        // Drops the stored entry with the same id before storing the passed notification
        int i = 0;
        while (true) {
            if (i >= all.size()) {
                i = -1;
                break;
            } else if (((NotificationData) all.get(i)).getNotifId().equals(notificationData.getNotifId())) {
                break;
            } else {
                i++;
            }
        }
        // Only the first entry with a matching id is removed. The argument is then added in its
        // place.
        if (i >= 0) {
            all.remove(i);
        }
        // The new alert goes at the end of the list, but that order is lost once the list is
        // turned into a set.
        all.add(notificationData);

        HashSet hashSet = new HashSet(all.size());
        Iterator it = all.iterator();
        while (it.hasNext()) {
            hashSet.add(serializeNotification((NotificationData) it.next()));
        }
        saveNotifications(hashSet);
    }

    @Override
    public final void storeAlerts(HashMap hashMap) {
        HashSet hashSet = new HashSet();

        Set set = hashMap.keySet();
        Iterator it = getAll().iterator();
        while (it.hasNext()) {
            NotificationData next = (NotificationData) it.next();
            if (set.contains(next.getNotifId())) {
                hashSet.add(serializeNotification((NotificationData) hashMap.get(next.getNotifId())));
            } else {
                hashSet.add(serializeNotification(next));
            }
        }
        saveNotifications(hashSet);
    }

    public final String serializeNotification(NotificationData notifcationDate) {
        // Example: the Gson output {"kicker":null} is stored as {"kicker":""}.
        return this.gson.toJson(notifcationDate).replace(":null", ":\"\"");
    }

    public final void saveNotifications(Set notifications) {
        // A fresh HashSet is passed so the caller's set, such as the immutable EMPTY_SET, is never
        // handed to the preferences editor.
        HashSet hashSet = new HashSet(notifications);
        context.getSharedPreferences("PUSH_PREFS", Context.MODE_PRIVATE).edit().putStringSet("KEY_NOTIFICATIONS", hashSet).apply();
    }
}
