/*
 * When invoked, passes an AppMessagesLoadedListener wrapping callback to PushSDK.runWhenReady.
 */
package com.velsarix.android

import com.dorbeza.PairFunction

class RegisterSdkCallback(private val callback: PairFunction) : () -> Unit {
    override fun invoke() {
        PushSDK.runWhenReady(AppMessagesLoadedListener(callback))
    }
}
