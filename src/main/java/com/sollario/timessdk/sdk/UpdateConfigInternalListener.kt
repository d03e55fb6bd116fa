/*
 * Relays config loading to the SdkManager: a loaded model, null included, goes to
 * updateConfigModel together with the outer listener, and failures go straight to that listener.
 */
package com.sollario.timessdk.sdk

import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.util.ConfigListener
import com.sollario.reader_sdk.component.`object`.content.ContentException

class UpdateConfigInternalListener(val sdkManager:SdkManager, val listener: ConfigListener): ConfigListener {
    override fun onConfigLoaded(model: ConfigModel?) {
        sdkManager.updateConfigModel(model, listener)
    }

    override fun failed(e: ContentException?) {
        listener.failed(e)
    }

}
