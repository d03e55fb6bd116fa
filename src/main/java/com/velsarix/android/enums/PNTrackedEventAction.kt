/*
 * Every tracked event action, each fixed to the lowercase string kotlinx.serialization writes for
 * it, so renaming a constant never changes its encoded form.
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PNTrackedEventAction {
    @SerialName("error")
    ERROR,
    @SerialName("profile")
    PROFILE,
    @SerialName("profile_append")
    PROFILE_APPEND,
    @SerialName("profile_remove")
    PROFILE_REMOVE,
    @SerialName("external_id")
    EXTERNAL_ID,

    /**
     * Encoded as the short form udr rather than anything derived from the constant name.
     */
    @SerialName("udr")
    USER_DELETION_REQUEST,
    @SerialName("view_page")
    VIEW_PAGE,
    @SerialName("view_screen")
    VIEW_SCREEN,
    @SerialName("add_to_cart")
    ADD_TO_CART,
    @SerialName("update_cart")
    UPDATE_CART,
    @SerialName("purchase")
    PURCHASE,

    @SerialName("prompt_shown")
    PROMPT_SHOWN,

    /**
     * Serialized as prompt_allow even though the constant reads ACCEPTED.
     */
    @SerialName("prompt_allow")
    PROMPT_ACCEPTED,
    @SerialName("prompt_dismissed")
    PROMPT_DISMISSED,
    @SerialName("prompt_not_shown")
    PROMPT_NOT_SHOWN,

    @SerialName("iam_impression")
    IAM_IMPRESSION,
    @SerialName("iam_click")
    IAM_CLICK,
    @SerialName("iam_subscribe")
    IAM_SUBSCRIBE,
    @SerialName("iam_close")
    IAM_CLOSE,
    @SerialName("iam_not_shown")
    IAM_NOT_SHOWN,

    /**
     * The encoded name says prompted while the constant says SHOWN, so decoding depends only on
     * the string.
     */
    @SerialName("permission_prompted")
    PERMISSION_SHOWN,
    @SerialName("permission_accepted")
    PERMISSION_ACCEPTED,
    @SerialName("permission_dismissed")
    PERMISSION_DISMISSED,
    @SerialName("permission_denied")
    PERMISSION_DENIED,
    @SerialName("permission_changed")
    PERMISSION_CHANGED,

    /**
     * A received token is encoded as subscribed, and a refreshed one below as
     * subscription_changed.
     */
    @SerialName("subscribed")
    TOKEN_RECEIVED,

    @SerialName("subscription_changed")
    TOKEN_REFRESHED,

    @SerialName("unsubscribed")
    UNSUBSCRIBED,
    @SerialName("manual_unsubscribed")
    MANUAL_UNSUBSCRIBED,
    @SerialName("soft_unsubscribe")
    SOFT_UNSUBSCRIBE,
    @SerialName("soft_resubscribe")
    SOFT_RESUBSCRIBE,

    @SerialName("notification_impression")
    NOTIFICATION_IMPRESSION,
    @SerialName("notification_click")
    NOTIFICATION_CLICK,
    @SerialName("notification_close")
    NOTIFICATION_CLOSE,

    /**
     * Both session events share the session_ prefix in their encoded names.
     */
    @SerialName("session_start")
    SESSION_START,
    @SerialName("session_heartbeat")
    SESSION_HEARTBEAT
}
