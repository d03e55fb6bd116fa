/*
 * Zero-argument lambda that returns PNHelpers.hasFirebaseMessaging() as an untyped value.
 */
package com.velsarix.android

object HelpersFetchLambda : () -> Any? {
    override fun invoke(): Any? {
        return PNHelpers.hasFirebaseMessaging()
    }
}
