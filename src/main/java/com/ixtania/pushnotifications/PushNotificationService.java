package com.ixtania.pushnotifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evrerel.flagship.content.notifications.NotificationData;
import com.google.gson.JsonObject;
import com.selrator.notifications.DefaultNotificationBuilderProvider;
import com.velsarix.android.callbacks.PNNotificationLifecycleCallbacks;
import com.velsarix.android.models.PNNotification;
import com.velsarix.android.models.PNNotificationInteraction;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

/**
 * The push SDK's notification callbacks (PushNotificationAppHook installs the instance): each
 * received push is kept as an alert in the alerts store.
 */
public class PushNotificationService implements PNNotificationLifecycleCallbacks {
    public static PushNotificationService instance;
    public PushAlertsStorage alertsStorage;
    public SimpleDateFormat dateFormat;
    public DefaultNotificationBuilderProvider notificationBuilderProvider;
    public PushNotificationFactory notificationFactory;

    /**
     * Stores the push as an alert: its id, its text (the body, else the title), its landing page
     * and image, and the time it came in this service's date format. A stored alert with the same
     * id is replaced; a push whose payload doesn't parse is only logged.
     */
    @Override
    public void onNotificationReceived(PNNotification notification) {
        Map<String, String> message = notification.getMessage().getData();
        JsonObject alert = new JsonObject();
        try {
            JSONObject shown = new JSONObject(message.get("pn_notification"));
            JSONObject data = new JSONObject(message.get("pn_data"));
            alert.addProperty("notif_id", data.getString("notification_id"));
            alert.addProperty("kicker", shown.optString("body", shown.optString("title")));
            alert.addProperty("story_url", data.optString("landing_url"));
            alert.addProperty("image_url", data.optString("image"));
        } catch (JSONException e) {
            Log.w("PushNotificationService", "push not stored", e);
            return;
        }
        alert.addProperty("timestamp", dateFormat.format(new Date()));
        NotificationData received = alertsStorage.gson.fromJson(alert, NotificationData.class);
        // Stores the alert in place of a stored one with the same id; the set written below holds it once.
        alertsStorage.saveNotification(received);
        ArrayList<NotificationData> all = alertsStorage.getAll();
        all.add(received);
        HashSet<String> stored = new HashSet<>();
        for (NotificationData alertData : all) {
            stored.add(alertsStorage.serializeNotification(alertData));
        }
        alertsStorage.saveNotifications(stored);
    }

    /**
     * A tapped alert or its read action opens its landing page on the main screen: the proxy
     * receiver hands it to the read receiver, as the additional data's intent type says.
     */
    @Override
    public boolean onNotificationAction(String actionId, PNNotificationInteraction htmlActionInteraction) {
        Context context = htmlActionInteraction.getContext();
        Bundle additionalData = new Bundle();
        additionalData.putString("EXTRA_INTENT_TYPE", "EXTRA_INTENT_TYPE_READ");
        context.sendBroadcast(new Intent(context, PushNotificationProxyReceiver.class)
                .putExtra("additional_data", additionalData)
                .putExtra("url", htmlActionInteraction.getIntent().getDataString())
                .putExtra("type", htmlActionInteraction.getNotification().getChannelId())
                .putExtra("notification_id", htmlActionInteraction.getNotification().getCollapseKey()));
        return true;
    }
}
