/*
 * Tracks a PURCHASE event with no data each time it is called. The cart's contents are not read.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig

class PurchaseHandler(private val sdk: PushSDK): (PNECommConfig) -> Unit {
    override fun invoke(cart: PNECommConfig) {
        sdk.subscriber.trackEvent(PNTrackedEventAction.PURCHASE, null)
    }
}
