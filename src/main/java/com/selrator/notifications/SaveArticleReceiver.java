/*
 * Handles a notification's save action: it marks the article at the intent's url as a favorite
 * through the article content manager, logging a failure, then cancels the notification and closes
 * system dialogs.
 */
package com.selrator.notifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selrator.IMainApp;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;

import java.util.Collections;

public class SaveArticleReceiver extends BroadcastReceiver {


  @Override public void onReceive(Context context, Intent intent) {
    String url = intent.getExtras().getString("url");
    IMainApp app = (IMainApp) context.getApplicationContext();
    // subscribe starts the save; a successful result is ignored and errors are only logged with
    // the url.
    app.getMainAppController().getArticleContentManager().setFavorite(url, true)
        .subscribe(article -> { }, error -> Log.e("SaveArticleReceiver", "not saved: " + url, error));
    int notificationId = intent.getIntExtra("notification_id", 0);
    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    nm.cancel(notificationId);
    context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
  }


}
