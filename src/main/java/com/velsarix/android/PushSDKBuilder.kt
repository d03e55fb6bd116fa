package com.velsarix.android

import android.app.Application

/**
 * Collects the application and its app key, then builds the SDK; [baseUrl] (scheme and host, e.g.
 * "http://127.0.0.1:18761") replaces the host of every SDK request when set.
 */
class PushSDKBuilder(val application: Application, val appKey: String) {
    var baseUrl: String? = null

    fun build(): PushSDK {
        val sdk = PushSDK(this)
        // Building again replaces PushSDK.instance, so the latest SDK built is the running one.
        PushSDK.instance = sdk
        return sdk
    }
}
