/*
 * First step of the preview edition chain: once the published editions model arrives, the
 * SdkManager processes it with a PublishedEditionsObtainedListener, which filters and caches the
 * editions under cacheKey before this listener receives them.
 */
package com.sollario.timessdk.sdk

import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.ListEditionsListener
import com.sollario.timessdk.util.PublishedEditionsListener

class DownloadPreviewEditionsListener(val sdkManager: SdkManager, val cacheKey: String, val listener:ListEditionsListener) : PublishedEditionsListener {


    override fun onPublishedEditionsLoaded(model: PublishedEditionsModel?) {
        // A null model is dropped without telling the listener.
        if (model != null) sdkManager.processPublishedEditions(PublishedEditionsObtainedListener(model, sdkManager, cacheKey, listener))
    }

    override fun failed(ex: ContentException?) {
        listener.failed(ex)
    }

}
