/*
 * Wraps the given items in a CartUpdateTracker, labelled "updateCart(items:)", and hands it to
 * PushSDK.runWhenReady.
 */
package com.velsarix.android

import com.velsarix.android.models.PNECommItem

class UpdateCartAction(
    private val items: List<PNECommItem>
) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        PushSDK.runWhenReady(CallbackLambda("updateCart(items:)", CartUpdateTracker(sdk, items)))
    }
}
