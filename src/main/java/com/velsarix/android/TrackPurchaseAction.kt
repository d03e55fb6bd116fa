package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommItem

/**
 * Tracks a purchase once the SDK is ready: its items (id and quantity, keyed by the configured item
 * type), and the purchase id and price when given.
 */
class TrackPurchaseAction(
    private val items: List<PNECommItem>?,
    private val purchaseId: String?,
    private val priceValue: String?
) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        PushSDK.runWhenReady(CallbackLambda("trackPurchase(items:purchaseId:priceValue:)") { config ->
            val data = hashMapOf<String, Any?>()
            // Keys left out are absent, not null. For example, only a price of "9.99" sends
            // {"price_value": "9.99"}.
            items?.let { data[config.toItemType().apiValue] = it.map { item -> mapOf("id" to item.id, "quantity" to item.quantity) } }
            purchaseId?.let { data["purchase_id"] = it }
            priceValue?.let { data["price_value"] = it }
            sdk.subscriber.trackEvent(PNTrackedEventAction.PURCHASE, data)
        })
    }
}
