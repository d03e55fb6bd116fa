/*
 * Declares the subscriber profile operations: adding to a group with rule tags, setting an
 * external ID, setting attributes, and setting tags or list tags under a group path. It also
 * declares read access to the subscribed flag, subscription token, anonymous ID and subscriber
 * status.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNSubscriberStatus

interface UserProfile {

    fun addToList(group: String, ruleTags: ArrayList<String>)

    fun setExternalId(externalId: String)

    fun getExternalId(): String?

    fun setAttributes(attributes: HashMap<String, Any>)

    fun setTags(groupPath: String, tags: List<String>)

    fun setListTags(groupPath: String, tags: List<String>)

    fun getSubscribed(): Boolean?

    fun getSubscriptionToken(): String?

    fun getAnonymousId(): String?

    fun getSubscriberStatus(): PNSubscriberStatus
}
