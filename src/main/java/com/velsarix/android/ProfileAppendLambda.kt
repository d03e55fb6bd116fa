/*
 * Given the SDK, tracks a PROFILE_APPEND event whose data maps key to the whole values list,
 * encoded by trackEvent's List branch.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction

internal class ProfileAppendLambda(
    private val key: String,
    private val values: List<Any?>
) : (Any?) -> (Unit) {
    override fun invoke(it: Any?) {
        (it as PushSDK).let { sdk ->
            sdk.subscriber.trackEvent(PNTrackedEventAction.PROFILE_APPEND, hashMapOf<String, Any?>(Pair(key, values)))
        }
    }
}
