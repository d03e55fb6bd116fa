/*
 * Tracks a profile-remove event whose single entry maps the given key to its list of values, which
 * may contain nulls.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction

class RemoveProfileAction(private val key: String, private val values: List<String?>) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        sdk.subscriber.trackEvent(
            PNTrackedEventAction.PROFILE_REMOVE, hashMapOf<String, Any?>(key to values)
        )
    }
}
