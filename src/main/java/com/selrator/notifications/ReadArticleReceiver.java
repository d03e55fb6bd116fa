/*
 * Handles a notification's read action: it opens the activity class supplied by the application's
 * notificationBuilderProvider with the url and type extras, cancels the notification and closes
 * system dialogs such as the notification shade.
 */
package com.selrator.notifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.BaseApplication;

public class ReadArticleReceiver extends BroadcastReceiver {


  @Override public void onReceive(Context context, Intent intent) {
    BaseApplication application = (BaseApplication) context.getApplicationContext();
    Class activityClass = (Class) application.notificationBuilderProvider.getActivityClass().getValue();
    String url = intent.getExtras().getString("url");
    String args = intent.getExtras().getString("type");
    Intent launchIntent = new Intent(context, activityClass);
    // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP brings an
    // existing instance forward, closing activities above it.
    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    launchIntent.putExtra("INTENT_EXTRA_NOTIFICATION_URL", url);
    launchIntent.putExtra("INTENT_EXTRA_NOTIFICATION_TYPE", args);
    launchIntent.putExtra("INTENT_EXTRA_FROM_NOTIFICATION", true);
    context.startActivity(launchIntent);
    // Falls back to id 0 when the extra is absent.
    int notificationId = intent.getIntExtra("notification_id", 0);
    NotificationManager that = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    that.cancel(notificationId);
    context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
  }
}
