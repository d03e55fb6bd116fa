/*
 * Callback contract through which a listener is handed a loaded ConfigModel, which may be null.
 */
package com.sollario.configlib.util

import com.sollario.configlib.model.ConfigModel
import com.sollario.reader_sdk.component.listener.BaseListener

interface ConfigListener : BaseListener {
    fun onConfigLoaded(configModel: ConfigModel?)
}
