/*
 * Hands trackPurchase(), wrapped with a PurchaseHandler for the SDK, to PushSDK.runWhenReady; one
 * stateless shared instance is enough.
 */
package com.velsarix.android

class TrackPurchaseWithoutDataAction : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        PushSDK.runWhenReady(CallbackLambda("trackPurchase()", PurchaseHandler(sdk)))
    }

    companion object {
        val instance = TrackPurchaseWithoutDataAction()
    }
}
