package com.velsarix.android

class TrackPurchaseAction2 : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        // Defers the purchase tracking until the SDK is ready; the label names the public call in
        // log output.
        PushSDK.runWhenReady(CallbackLambda("trackPurchase()", PurchaseHandler(sdk)))
    }

    companion object {
        val instance = TrackPurchaseAction2()
    }
}
