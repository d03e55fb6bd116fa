/*
 * Shared singleton NotificationCompat.Extender whose extend returns the builder unchanged; its
 * date format uses the app hook's pattern but is a separate instance.
 */
package com.ixtania.pushnotifications;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PushNotificationFactory implements NotificationCompat.Extender {
    public static final PushNotificationFactory instance = new PushNotificationFactory();
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("M/dd/yyyy h:mm a", Locale.getDefault());

    @Override
    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        return builder;
    }
}
