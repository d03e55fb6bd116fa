/*
 * Broadcast receiver that forwards a notification intent to ReadArticleReceiver when its
 * additional_data bundle marks it as a read action, and to SaveArticleReceiver otherwise, by
 * retargeting the same intent and broadcasting it again.
 */
package com.ixtania.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import com.selrator.notifications.DefaultNotificationBuilderProvider;
import com.selrator.notifications.ReadArticleReceiver;
import com.selrator.notifications.SaveArticleReceiver;

public class PushNotificationProxyReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("PushNotificationProxyReceiver", "PN ProxyReceiver onReceive");
        BaseBundle extras = intent.getBundleExtra("additional_data");
        if (extras != null) {
            DefaultNotificationBuilderProvider notificationProvider = PushNotificationService.instance.notificationBuilderProvider;
            Class<?> cls;
            if ("EXTRA_INTENT_TYPE_READ".equals(extras.getString("EXTRA_INTENT_TYPE"))) {
                // getClass on the provider throws if the service or its provider is not set up,
                // which stops the forward.
                notificationProvider.getClass();
                cls = ReadArticleReceiver.class;
            } else {
                notificationProvider.getClass();
                cls = SaveArticleReceiver.class;
            }
            // setClass only changes the target component, so every extra, such as url and
            // notification_id, reaches the receiver unchanged.
            intent.setClass(context, cls);
            context.sendBroadcast(intent);
            return;
        }
        Log.d("PushNotificationProxyReceiver", "notificationBundle is null");
    }
}
