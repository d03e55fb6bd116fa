/*
 * Queues an UpdateCartHandler, labelled clearCart(), to run when the SDK is ready.
 */
package com.velsarix.android

object ClearCartAction: (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        val trackAction = UpdateCartHandler(sdk)
        PushSDK.runWhenReady(CallbackLambda("clearCart()", trackAction))
    }
}
