package com.velsarix.android

/**
 * Wraps an add-to-cart tracking call so it runs only once the SDK is ready.
 */
class AddToCartAction(private val items: List<*>): (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        val trackAction = AddToCartTrackingAction(sdk, items)
        PushSDK.runWhenReady(CallbackLambda("addToCart(items:)", trackAction))
    }
}
