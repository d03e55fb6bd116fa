/*
 * Imports two files from the app files dir. subscription.json is parsed into a MigrationResult
 * whose user becomes the paywall's signed-in user. alerts.json, unless the alert-topics flag is
 * already set, is checked for form, a topic sync is scheduled two seconds later and the flag is
 * set. Each file is deleted once it has been handled.
 */
package com.dorbeza.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.dorbeza.LatApp;
import com.dorbeza.paywall.migration.MigrationResult;
import com.dorbeza.specialsection.ThirdPartyContentManager;
import com.main.paywall.PaywallHelper;
import com.main.paywall.network.model.CommonUser;
import com.selrator.notifications.AlertsManager;

import java.io.File;

public class UserMigrator {

    public static void migrate(LatApp app){
        File file = new File(app.getFilesDir(), "subscription.json");
        if(file.exists()) {
            String content = ThirdPartyContentManager.readFileToString(app, file);
            if(content.isEmpty()) {
                file.delete();
            } else {
                MigrationResult result = new Gson().fromJson(content, MigrationResult.class);
                if(result != null && result.user != null){
                    CommonUser user = new CommonUser();
                    user.displayName = result.user.displayName;
                    user.email = result.user.email;
                    // masterId becomes the guid; no other CommonUser fields are set here.
                    user.guid = result.user.masterId;
                    // Stored as signed in the way a log-in stores its user; the file grants no access.
                    PaywallHelper.getInstance().getAccessHelper().updateUser(user);
                    deleteFile(file, "USER MIGRATOR");
                } else {
                    // A file that parses to nothing or has no user is still deleted, so it is not
                    // read again.
                    deleteFile(file, "USER MIGRATOR");
                }
            }
        }

        file = new File(app.getFilesDir(), "alerts.json");
        if(file.exists()){
            SharedPreferences prefs = app.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE);
            // Once the flag is set, a remaining alerts file is just deleted and never parsed.
            if(prefs.getBoolean("PREF_ALERT_TOPICS_CONFIGURED", false)){
                deleteFile(file, "ALERTS MIGRATOR");
                return;
            }
            String content = ThirdPartyContentManager.readFileToString(app, file);
            if(content.isEmpty()) {
                deleteFile(file, "ALERTS MIGRATOR");
                return;
            }

            MigrationAlertSettings alertSettings;
            try {
               alertSettings = new Gson().fromJson(content, MigrationAlertSettings.class);
            } catch (Throwable th){
                Log.i("ALERTS MIGRATOR", "File has wrong format");
                deleteFile(file, "ALERTS MIGRATOR");
                return;
            }

            final MigrationAlertSettings finalAlertSettings = alertSettings;
            // new Handler() binds to the calling thread's Looper, so migrate must run on a thread
            // that has one, such as the main thread. The sync runs 2000 ms later, after this
            // method has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // only refreshes the alert topics; the migrated filters are not applied
                        AlertsManager.getInstance().syncTopics(false);
                    } catch  (IllegalStateException e) {
                        // ignore
                    }
                }
            }, 2000);

            // The file is deleted and the flag set right away, before the delayed sync runs, so a
            // failed sync is not retried on a later call.
            deleteFile(file, "ALERTS MIGRATOR");
            app.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit()
                    .putBoolean("PREF_ALERT_TOPICS_CONFIGURED", true).apply();
        }
    }

    public static void deleteFile(File file, String tag){
        if(!file.delete()) {
            Log.i(tag, "File not deleted");
        }
    }
}
