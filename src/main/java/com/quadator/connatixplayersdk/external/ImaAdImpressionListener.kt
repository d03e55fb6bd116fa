/*
 * A friendly-obstruction listener whose exception callback only posts to the main looper with a
 * one-second delay.
 */
package com.quadator.connatixplayersdk.external

import android.os.Handler
import android.os.Looper

class ImaAdImpressionListener(): AddFriendlyObstructionListener {

    override fun onException(exception: BaseAPIException) {
        Handler(Looper.getMainLooper()).postDelayed({
        }, 1000)
    }
}
