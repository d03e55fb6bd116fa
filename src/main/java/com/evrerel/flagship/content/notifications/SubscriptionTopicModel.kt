package com.evrerel.flagship.content.notifications

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A push topic the user can subscribe to: the name shown and the key sent to the push service.
 */
class SubscriptionTopicModel(
        @SerializedName("display_name") val displayName: String?,
        @SerializedName("topic_key") val topicKey: String?
) : Serializable
