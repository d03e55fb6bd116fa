/*
 * Config listener with two empty callbacks, so both a loaded ConfigModel and a failure are
 * ignored.
 */
package com.sollario.timessdk.sdk.manager

import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.util.ConfigListener
import com.sollario.reader_sdk.component.`object`.content.ContentException

class UpdateConfigListener : ConfigListener {
    override fun onConfigLoaded(result: ConfigModel?) {
    }

    override fun failed(ce: ContentException?) {
    }
}
