/*
 * Stores a newly loaded config on the SdkManager and then calls applyConfig. A null model is
 * stored too and replaces any earlier config. Failures only print their stack trace.
 */
package com.sollario.timessdk.sdk

import android.util.Log
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.util.ConfigListener
import com.sollario.reader_sdk.component.`object`.content.ContentException

class ReloadViaAppCodeConfigListener(val sdkManager:SdkManager): ConfigListener {

    override fun onConfigLoaded(model: ConfigModel?) {
        Log.w("Robin","Obtained mode: ${model.toString()}")
        sdkManager.config = model
        sdkManager.applyConfig()
    }

    override fun failed(e: ContentException?) {
        e?.printStackTrace()
    }


}
