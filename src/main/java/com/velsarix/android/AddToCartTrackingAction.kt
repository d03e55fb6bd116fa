package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig
import com.velsarix.android.models.PNECommItem

/** Tracks items added to the cart: id and quantity of each, keyed by the configured item type. */
class AddToCartTrackingAction(
    private val sdk: PushSDK,
    private val items: List<PNECommItem>
) : (PNECommConfig) -> Unit {
    override fun invoke(config: PNECommConfig) {
        // Payload example: {"<item type>": [{"id": "a1", "quantity": 2}]}.
        sdk.subscriber.trackEvent(PNTrackedEventAction.ADD_TO_CART, hashMapOf<String, Any?>(
            config.toItemType().apiValue to items.map { mapOf("id" to it.id, "quantity" to it.quantity) }
        ))
    }
}
