/*
 * Clears the stored external ID, if one is set, and tracks a profile event that sets external_id
 * to JSON null.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import kotlinx.serialization.json.JsonNull

class ClearExternalIdAction protected constructor() : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        val settings = sdk.settings
        // With no external ID set, nothing is saved or tracked.
        if (settings.externalId != null) {
            settings.store.saveAsync(null, "_pnExternalId")
            val profile = sdk.subscriber
            profile.trackEvent(PNTrackedEventAction.PROFILE, hashMapOf("external_id" to JsonNull))
        }
    }
}
