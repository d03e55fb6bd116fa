/*
 * Internal keys for settings values. The constants carry no data beyond their names and ordinals.
 */
package com.velsarix.android.enums

internal enum class PNSettingsKey {
    ANONYMOUS_ID,
    APP_CONFIG,
    APP_ID,
    AUTHORIZATION_STATUS,
    BACKGROUND_ACTIVITY,
    BADGE_COUNT,
    DOMAIN_ID,
    EXTERNAL_ID,
    LOG_LEVEL,
    SUBSCRIBER_LOCALE,
    IS_DISMISSED,
    SUBSCRIBER_TZ,
    TOKEN,
    TRACKED_EVENT_QUEUE,
    UDR_STATUS,
    NOTIFICATION_ICON_RESOURCE,
    NOTIFICATION_ICON_PATH,
    SOFT_UNSUBSCRIBE_STATUS,
    IAM_SUBSCRIBE
}
