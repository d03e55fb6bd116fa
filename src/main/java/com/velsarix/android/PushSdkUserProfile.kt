package com.velsarix.android

import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.enums.PNTrackedEventAction

/**
 * The subscriber profile of the running SDK ([RegistryHolder.registry]). Changes are queued until
 * the SDK has loaded its config and are sent as profile events; reads come from its settings and
 * are null (not determined) while no SDK exists.
 */
class PushSdkUserProfile : UserProfile {

    /** Appends the tags to the list named [group], as [setListTags]. */
    override fun addToList(group: String, ruleTags: ArrayList<String>) {
        // The tags are appended through setListTags. They do not replace the list.
        setListTags(group, ruleTags)
    }

    override fun setExternalId(externalId: String) {
        PushSDK.executeWhenReady { sdk ->
            sdk.settings.store.saveAsync(externalId, "_pnExternalId")
            sdk.subscriber.trackEvent(PNTrackedEventAction.PROFILE, hashMapOf<String, Any?>("external_id" to externalId))
        }
    }

    override fun getExternalId(): String? = PushSDK.instance?.settings?.externalId

    override fun setAttributes(attributes: HashMap<String, Any>) {
        // The copy is made when the SDK is ready, so it holds the caller's map as it is at that
        // time.
        PushSDK.executeWhenReady { sdk -> sdk.subscriber.trackEvent(PNTrackedEventAction.PROFILE, HashMap<String, Any?>(attributes)) }
    }

    /** Removes the tags from the list at [groupPath] (the page bridge's "remove"). */
    override fun setTags(groupPath: String, tags: List<String>) {
        PushSDK.executeWhenReady(RemoveProfileAction(groupPath, tags))
    }

    /** Appends the tags to the list at [groupPath] (the page bridge's "append"). */
    override fun setListTags(groupPath: String, tags: List<String>) {
        PushSDK.executeWhenReady(ProfileAppendLambda(groupPath, tags))
    }

    override fun getSubscribed(): Boolean? = PushSDK.instance?.settings?.isSubscribed

    override fun getSubscriptionToken(): String? = PushSDK.instance?.settings?.subscriptionToken

    override fun getAnonymousId(): String? = PushSDK.instance?.settings?.anonymousId

    override fun getSubscriberStatus(): PNSubscriberStatus =
        PushSDK.instance?.settings?.subscriberStatus ?: PNSubscriberStatus.NOT_DETERMINED
}
