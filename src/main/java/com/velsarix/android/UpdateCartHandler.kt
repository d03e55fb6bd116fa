/*
 * Tracks an UPDATE_CART event whose data has one entry: the cart's item type apiValue, mapped to
 * an empty list.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig
import kotlin.collections.emptyList

class UpdateCartHandler(private val sdk: PushSDK): (PNECommConfig) -> Unit {
    override fun invoke(cart: PNECommConfig) {
        val cartItems = cart.toItemType()
        sdk.subscriber.trackEvent(PNTrackedEventAction.UPDATE_CART,
            hashMapOf(
                cartItems.apiValue to emptyList<Any>()))
    }
}
