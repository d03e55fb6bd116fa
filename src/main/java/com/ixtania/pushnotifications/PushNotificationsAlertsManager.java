/*
 * Alerts manager for push topics. It keeps each topic's subscription as a boolean under the topic
 * key in the PushTopics preferences file and mirrors changes to the push SDK's interests tags when
 * the app config enables it. getTopicsObservable hands list building to AlertTopicsOnSubscribe,
 * which calls the static helpers here to locate keys, read saved flags and find display names
 * among the config's push topics. autoSubscribeTopics subscribes the configured auto-subscribe
 * topics once, guarded by a flag in GlobalAppSettings.
 */
package com.ixtania.pushnotifications;

import android.content.Context;

import com.velsarix.android.RegistryHolder;
import com.selrator.BaseApplication;
import com.selrator.config.DefaultConfigManager;
import com.selrator.notifications.AlertsManager;
import com.selrator.notifications.NotificationService;
import com.evrerel.flagship.content.notifications.SubscriptionTopicModel;
import com.evrerel.flagship.features.notification.AlertsSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import rx.Observable;

public class PushNotificationsAlertsManager extends AlertsManager {
    public static final int DEFAULT_INDEX;
    public final DefaultConfigManager configManager;
    public final Context context;
    /**
     * Name of the preferences file holding one boolean per topic key; AlertTopicsOnSubscribe reads
     * the whole file from it.
     */
    public final String topicsPrefsName;

    public PushNotificationsAlertsManager(BaseApplication application, PushAlertsStorage storage, DefaultConfigManager configManager) {
        super(application, storage);
        this.topicsPrefsName = "PushTopics";
        this.configManager = configManager;
        this.context = application.getApplicationContext();
    }

    @Override
    public final void setTopicSubscribed(String topicKey, boolean subscribed) {
        updateTopic(topicKey, subscribed);
    }

    @Override
    public final Observable getTopicsObservable() {
        // unsafeCreate runs AlertTopicsOnSubscribe.call directly for each subscriber, on the
        // subscribing thread unless a scheduler is applied, so each subscription reads the config
        // and preferences again.
        return Observable.unsafeCreate(new AlertTopicsOnSubscribe(this));
    }

    /**
     * The Velsarix SDK is called only when the app config enables it, and the key is null-checked
     * only on that path. The local preference is written in both cases.
     */
    public final void updateTopic(String topicKey, boolean subscribed) {
        if (subscribed) {
            if (configManager.getAppConfig().isVelsarix()) {
                RegistryHolder.registry.setListTags("interests", Collections.unmodifiableList(new ArrayList(Collections.singletonList(Objects.requireNonNull(topicKey)))));
            }
            saveTopicPreference(topicKey, subscribed);
        } else {
            if (configManager.getAppConfig().isVelsarix()) {
                RegistryHolder.registry.setTags("interests", Collections.unmodifiableList(new ArrayList(Collections.singletonList(Objects.requireNonNull(topicKey)))));
            }
            saveTopicPreference(topicKey, subscribed);
        }
    }

    public final void saveTopicPreference(String topicKey, boolean subscribed) {
        // apply writes to disk asynchronously, but later reads in the same process see the new
        // value at once.
        context.getSharedPreferences(topicsPrefsName, Context.MODE_PRIVATE).edit().putBoolean(topicKey, subscribed).apply();
    }

    /**
     * Returns size() rather than -1 when no entry has the key; for example, keys a and b searched
     * for c give 2.
     */
    public static int indexOfTopic(PushNotificationsAlertsManager manager, ArrayList arrayList, String topicKey) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (((AlertsSettings.AlertTopicInfo) arrayList.get(i)).topic.getTopicKey().equals(topicKey)) {
                return i;
            }
        }
        return arrayList.size();
    }

    public static boolean isTopicSubscribed(PushNotificationsAlertsManager manager, ArrayList arrayList, String topicKey) {
        // Streams the saved entries, keeps the first one the FilterPredicate built from topicKey
        // accepts, and returns its Boolean through ExtractFunction kind 0, or false when none is
        // accepted.
        return (Boolean) arrayList.stream().filter(new com.sollario.timessdk.sdk.manager.FilterPredicate(topicKey, 1)).findFirst().map(new ExtractFunction(0)).orElse(false);
    }

    public static String findTopicDisplayName(PushNotificationsAlertsManager manager, String topicKey) {
        List<SubscriptionTopicModel> pushTopics = manager.configManager.getAppConfig().getPushTopics();
        if (pushTopics != null) {
            for (SubscriptionTopicModel subscriptionTopicModel : pushTopics) {
                // Linear search in config order; the first topic with an equal key wins, and null
                // is returned when the config has no topics or no match.
                if (subscriptionTopicModel.getTopicKey().equals(topicKey)) {
                    return subscriptionTopicModel.getDisplayName();
                }
            }
        }
        return null;
    }

    public final void autoSubscribeTopics() {
        Context context = this.context;
        // Runs only while PREF_ALERT_TOPICS_CONFIGURED is unset, so once the flag is written,
        // repeat calls do nothing.
        if (!context.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).getBoolean("PREF_ALERT_TOPICS_CONFIGURED", false)) {
            List<String> autoSubscribeTopics = NotificationService.getNotifications(context).getAutoSubscribeTopics();
            if (autoSubscribeTopics != null) {
                List<SubscriptionTopicModel> pushTopics = this.configManager.getAppConfig().getPushTopics();
                if (pushTopics != null) {
                    for (SubscriptionTopicModel subscriptionTopicModel : pushTopics) {
                        // Auto-subscribe entries are compared with each topic's display name, and
                        // the matching topic's key is subscribed; for example, the entry News with
                        // the topic (News, news_key) subscribes news_key.
                        if (autoSubscribeTopics.contains(subscriptionTopicModel.getDisplayName())) {
                            updateTopic(subscriptionTopicModel.getTopicKey(), true);
                        }
                    }
                    // The flag is set only when both lists are non-null, so a missing list leaves
                    // auto-subscription to be tried again on the next call.
                    context.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit().putBoolean("PREF_ALERT_TOPICS_CONFIGURED", true).apply();
                }
            }
        }
    }

    static {
        DEFAULT_INDEX = 0;
    }
}
