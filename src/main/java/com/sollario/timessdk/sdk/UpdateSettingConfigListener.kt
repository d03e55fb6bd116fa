/*
 * Reapplies the SdkManager's current config whenever a config load succeeds; the delivered model
 * is ignored, and a failure only prints its stack trace.
 */
package com.sollario.timessdk.sdk

import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.util.ConfigListener
import com.sollario.reader_sdk.component.`object`.content.ContentException

class UpdateSettingConfigListener(val sdkManager:SdkManager): ConfigListener {


    override fun onConfigLoaded(model: ConfigModel?) {
        sdkManager.applyConfig()
    }

    override fun failed(e: ContentException?) {
        e?.printStackTrace()
    }

}
