/*
 * Queues add-to-cart tracking for the given items to run once the SDK is ready, under the label
 * addToCart(items:).
 */
package com.velsarix.android

import com.velsarix.android.models.PNECommItem

class AddToCartAction(private val items: List<PNECommItem>): (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        val trackAction = AddToCartTrackingAction(sdk, items)
        PushSDK.runWhenReady(CallbackLambda("addToCart(items:)", trackAction))
    }
}
