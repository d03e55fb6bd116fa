package com.quadator.connatixplayersdk.external

import android.os.Handler
import android.os.Looper

class ImaAdImpressionListener(): AddFriendlyObstructionListener {

    override fun onException(exception: Exception) {
        Handler(Looper.getMainLooper()).postDelayed({
        }, 1000)
    }
}
