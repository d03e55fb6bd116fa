/*
 * Finds the notification settings, preferring those in the main app config, then those parsed with
 * Gson from a bundled raw JSON resource, and otherwise an empty Notifications object, so callers
 * never get null.
 */
package com.selrator.notifications;

import android.content.Context;
import android.util.Log;

import com.dorbeza.R;
import com.selrator.BaseApplication;
import com.selrator.config.AppConfig;
import com.selrator.config.DefaultConfigManager;
import com.selrator.config.Notifications;
import com.evrerel.android.commons.config.BaseConfig;
import com.evrerel.android.commons.util.Utils;

public class NotificationService {
  public static AppConfig appConfig;

  public static Notifications getNotifications(Context context) {
    BaseApplication application = (BaseApplication) context.getApplicationContext();
    DefaultConfigManager mainConfigManager = (DefaultConfigManager) application.getConfigManager();

    AppConfig mainAppConfig = mainConfigManager.getAppConfig();
    Notifications notifications = (mainAppConfig != null) ? mainAppConfig.getNotifications() : null;
    if (notifications != null) {
      return notifications;
    }

    // The parsed config is cached statically; a failed parse leaves it null, so the next call
    // tries again.
    if (appConfig == null) {
      try {
        appConfig = new com.google.gson.Gson().fromJson(
            Utils.readStreamAsString(context.getResources().openRawResource(R.raw.notifications_config)), AppConfig.class);
      } catch (Throwable e) {
        // Any failure, including a malformed resource, is only logged and falls through to the
        // default.
        Log.w("NotificationService", "Can not read notification config");
      }

    }

    notifications = (appConfig != null) ? appConfig.getNotifications() : null;
    return notifications != null ? notifications : new Notifications();
  }
}
