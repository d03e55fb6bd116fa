/*
 * Turns a published-editions load into a config callback. Whether loading fails or succeeds, the
 * stored ConfigModel, which may be null, is passed on unchanged, and the loaded editions or the
 * exception are ignored, so the caller continues either way.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.tab

import com.sollario.configlib.model.ConfigModel
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.PublishedEditionsListener
import com.selrator.SollaRioConfigCallback

class PublishedEditionsCallback(
    private val model: ConfigModel?,
    private val callback: SollaRioConfigCallback
) : PublishedEditionsListener {
    override fun failed(exception: ContentException?) {
        callback.invoke(model)
    }

    override fun onPublishedEditionsLoaded(publishedEditionsModel: PublishedEditionsModel?) {
        callback.invoke(model)
    }
}
