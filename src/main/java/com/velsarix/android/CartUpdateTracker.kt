/*
 * Sends an UPDATE_CART tracked event for a fixed item list, keyed by the config's item type.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig
import com.velsarix.android.models.PNECommItem

class CartUpdateTracker(
    private val sdk: PushSDK,
    private val items: List<PNECommItem>
) : (PNECommConfig) -> Unit {
    override fun invoke(config: PNECommConfig) {
        sdk.subscriber.trackEvent(PNTrackedEventAction.UPDATE_CART, hashMapOf<String, Any?>(
            config.toItemType().apiValue to items.map {
                // Only id and quantity are sent, so two items become a list of two small maps
                // under that one key.
                mapOf(
                    "id" to it.id,
                    "quantity" to it.quantity
                )
            }
        ))
    }
}
