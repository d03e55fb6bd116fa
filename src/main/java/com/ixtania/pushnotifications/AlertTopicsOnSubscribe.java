/*
 * Builds the push alert topic list when an rx Observable created by the manager is subscribed. It
 * first checks network reachability, seeds one unselected entry per push topic in the app config,
 * then reads the saved on/off flags from the manager's topics preferences file. Each entry is
 * rebuilt with its saved flag and that flag is written back. If the config lists no topics, it
 * runs the manager's one-time auto-subscription and rebuilds from the auto-subscribe topics
 * instead. The result goes to onNext once, or a Throwable to onError, and onCompleted is never
 * called.
 */
package com.ixtania.pushnotifications;

import android.content.Context;
import android.util.Log;

import com.selrator.utils.ReachabilityUtil;
import com.selrator.notifications.NotificationService;
import com.evrerel.flagship.content.notifications.SubscriptionTopicModel;
import com.evrerel.flagship.features.notification.AlertsSettings;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

class AlertTopicsOnSubscribe implements Observable.OnSubscribe<List<AlertsSettings.AlertTopicInfo>> {
    public final PushNotificationsAlertsManager manager;

    public AlertTopicsOnSubscribe(PushNotificationsAlertsManager pushNotificationsAlertsManager) {
        this.manager = pushNotificationsAlertsManager;
    }

    @Override
    public final void call(Subscriber<? super List<AlertsSettings.AlertTopicInfo>> observer) {
        // Offline subscribers get onError carrying the localized network message and receive no
        // list.
        boolean hasNetworkConnectivity = ReachabilityUtil.isNetworkAvailable(this.manager.context);
        // Stays null if reading the preferences fails; isTopicSubscribed then throws on it, and
        // the catch below turns that into onError.
        ArrayList list = null;
        if (!hasNetworkConnectivity) {
            observer.onError(new Throwable(this.manager.context.getString(com.dorbeza.R.string.network_is_disabled_message_live_blog)));
            return;
        }
        final ArrayList topics = new ArrayList();
        List<SubscriptionTopicModel> pushTopics = this.manager.configManager.getAppConfig().getPushTopics();
        if (pushTopics != null) {
            for (SubscriptionTopicModel topic : pushTopics) {
                // Each configured topic is copied into a new model with the same name and key,
                // starting unselected.
                topics.add(new AlertsSettings.AlertTopicInfo(new SubscriptionTopicModel(topic.getDisplayName(), topic.getTopicKey()), false));
            }
        }
        // The output copy: entries are replaced in it by index while topics is iterated, so the
        // loop never modifies the list it walks.
        final ArrayList<AlertsSettings.AlertTopicInfo> newTopics = new ArrayList<>(topics);
        final String tag = "getPushTopicsException";
        try {
            // Every value in the topics file is cast to Boolean; a non-Boolean value throws, is
            // logged here, and leaves list null.
            final Map<String, ?> allTopics = this.manager.context.getSharedPreferences(this.manager.topicsPrefsName, Context.MODE_PRIVATE).getAll();
            final ArrayList arrayList = new ArrayList();
            final Iterator it = allTopics.entrySet().iterator();
            while (it.hasNext()) {
                final Map.Entry entry = (Map.Entry) it.next();
                arrayList.add(new AbstractMap.SimpleImmutableEntry((String) entry.getKey(), (Boolean) entry.getValue()));
            }
            list = arrayList;
        } catch (Exception e) {
            Log.e(tag, "Error: ", e);
        }
        boolean hasPushTopics = !topics.isEmpty();
        final Context context = this.manager.context;
        if (hasPushTopics) {
            try {
                for (AlertsSettings.AlertTopicInfo alertTopic: (ArrayList<AlertsSettings.AlertTopicInfo>) topics) {
                    // Example: if the file holds sports=true, the key sports comes out selected,
                    // and a key with no saved flag comes out false.
                    boolean isSelected = PushNotificationsAlertsManager.isTopicSubscribed(this.manager, list, alertTopic.topic.getTopicKey());
                    // A null name leaves the seeded, unselected entry in place and saves nothing
                    // for that key.
                    String displayName = PushNotificationsAlertsManager.findTopicDisplayName(this.manager, alertTopic.topic.getTopicKey());
                    if (displayName != null) {
                        AlertsSettings.AlertTopicInfo alertTopicInfo = new AlertsSettings.AlertTopicInfo(new SubscriptionTopicModel(displayName, alertTopic.topic.getTopicKey()), isSelected);
                        // The index is found in topics but used in newTopics; both hold the same
                        // keys in the same order, so the positions match.
                        int indexOf = PushNotificationsAlertsManager.indexOfTopic(this.manager, (ArrayList) topics, alertTopic.topic.getTopicKey());
                        // Writing the flag back stores false for keys that had none, so they
                        // appear in later reads of the file.
                        this.manager.saveTopicPreference(alertTopic.topic.getTopicKey(), isSelected);
                        newTopics.remove(indexOf);
                        newTopics.add(indexOf, alertTopicInfo);
                    }
                }
                observer.onNext(newTopics);
            } catch (Exception e2) {
                // Any exception in the loop, including the one caused by a null list, is logged
                // and reported with a fixed message; no partial list is emitted.
                Log.e("getAlertsTopicsException", "Error: ", e2);
                observer.onError(new Throwable("Something went wrong, please try again later!"));
            }
        } else {
            try {
                // The auto-subscription runs only while PREF_ALERT_TOPICS_CONFIGURED is unset, and
                // it sets that flag, so the check below can pass on the same call.
                this.manager.autoSubscribeTopics();
                List<String> autoSubscribeTopics = NotificationService.getNotifications(context).getAutoSubscribeTopics();
                // Rebuilding happens only once the configured flag is set; topics was empty in
                // this branch, so newTopics starts empty.
                if (autoSubscribeTopics != null && context.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).getBoolean("PREF_ALERT_TOPICS_CONFIGURED", false)) {
                    for (String topic : autoSubscribeTopics) {
                        boolean isSelected = PushNotificationsAlertsManager.isTopicSubscribed(this.manager, list, topic);
                        if (PushNotificationsAlertsManager.findTopicDisplayName(this.manager, topic) != null) {
                            AlertsSettings.AlertTopicInfo alertTopicInfo = new AlertsSettings.AlertTopicInfo(new SubscriptionTopicModel(PushNotificationsAlertsManager.findTopicDisplayName(this.manager, topic), topic), isSelected);
                            int indexOf = PushNotificationsAlertsManager.indexOfTopic(this.manager, (ArrayList) topics, topic);
                            this.manager.saveTopicPreference(topic, isSelected);
                            newTopics.remove(indexOf);
                            newTopics.add(indexOf, alertTopicInfo);
                        }
                    }
                }
                observer.onNext(newTopics);
            } catch (Exception e3) {
                String alertsTopicsTag = "getAlertsTopicsException";
                Log.e(alertsTopicsTag, "Error: ", e3);
                observer.onError(new Throwable("Something went wrong, please try again later!"));
            }
        }
    }
}
