/*
 * Wires push notifications into the app at install time. It builds one notification builder
 * provider and shares it between the service and the application, creates the
 * PushNotificationService singleton with its date format and alert storage, and registers it as
 * the push SDK's lifecycle callbacks. It then adds a PushNotificationsAlertsManager to
 * AlertsManager's static manager list. All of the service's fields are set before it is
 * registered, so a callback arriving after registration finds them filled.
 */
package com.ixtania.pushnotifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selrator.BaseApplication;
import com.selrator.config.DefaultConfigManager;
import com.selrator.notifications.AlertsManager;
import com.selrator.notifications.DefaultNotificationBuilderProvider;
import com.ixtania.plugins.ApplicationHook;
import com.velsarix.android.PushSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class PushNotificationAppHook implements ApplicationHook {
    @Override
    public final void install(final BaseApplication application) {
        application.getMainAppController();
        final DefaultConfigManager configManager = (DefaultConfigManager) application.getConfigManager();

        final DefaultNotificationBuilderProvider notificationsBuilderDelegPost = new DefaultNotificationBuilderProvider(application);

        // The factory is the static singleton, so every install shares one instance.
        PushNotificationFactory factory = PushNotificationFactory.instance;

        PushNotificationService.instance = new PushNotificationService();
        // The service and the storage share this format; the storage copies only its pattern.
        PushNotificationService.instance.dateFormat = new SimpleDateFormat("M/dd/yyyy h:mm a", Locale.getDefault());
        PushNotificationService.instance.dateFormat.setTimeZone(TimeZone.getDefault());
        PushNotificationService.instance.alertsStorage = new PushAlertsStorage(application, PushNotificationService.instance.dateFormat);
        PushNotificationService.instance.notificationBuilderProvider = notificationsBuilderDelegPost;
        PushNotificationService.instance.notificationFactory = factory;
        // Received pushes reach the service, which keeps them in its alerts store.
        PushSDK.Companion.setLifecycleCallbacks(PushNotificationService.instance);

        final SharedPreferences appPrefs = application.getSharedPreferences("URBAN_PREFS", Context.MODE_PRIVATE);

        Log.i("zl9", "wasUAAlertEnbled " + appPrefs.getBoolean("KEY_ALERTS_ENABLED", false));

        PushNotificationsAlertsManager alertsManager = new PushNotificationsAlertsManager(application, PushNotificationService.instance.alertsStorage, configManager);

        AlertsManager.getInstance();
        ArrayList managers = AlertsManager.managers;
        managers.add(alertsManager);
        // refreshEnabledState runs only when this is the first manager in the list; installing
        // again adds a second manager and skips the refresh.
        if (managers.size() == 1) {
            AlertsManager.refreshEnabledState();
        }
        // The application and the service hold the same provider instance, and the proxy receiver
        // reads it from the service.
        application.notificationBuilderProvider = notificationsBuilderDelegPost;
    }
}
