package com.evrerel.flagship.features.notification;

import com.evrerel.flagship.content.notifications.SubscriptionTopicModel;

import rx.Observable;

/**
 * The alert topics a reader can follow, and whether alerts are on at all.
 */
public interface AlertsSettings {

    /** One topic and whether the reader follows it ({@code topic} and {@code topicModel} are the same model). */
    class AlertTopicInfo {
        public final SubscriptionTopicModel topic;
        public final SubscriptionTopicModel topicModel;
        /**
         * The follow state when this info was built; it is final and does not change afterwards.
         */
        public final boolean subscribed;

        public AlertTopicInfo(SubscriptionTopicModel topic, boolean subscribed) {
            this.topic = topic;
            this.topicModel = topic;
            this.subscribed = subscribed;
        }
    }

    /** Emits the topics as a list of AlertTopicInfo. */
    Observable getTopicsObservable();

    void setTopicSubscribed(String key, boolean subscribed);

    void setAllEnabled(boolean enabled);
}
