package com.sollario.timessdk.sdk

import com.sollario.timessdk.sdk.published.PublishedEditionDownloader

open class UnpublishedEditionDownloader : PublishedEditionDownloader() {

    /** Skips the superclass's download: hands the content model and this downloader's class to
     * the callback and always reports true.  */
    final override fun hasEditionsToDownload(publishedEditions: ArrayList<String>?): Boolean {
        callback?.onContentUpdated(contentModel)
        callback?.onEditionClassSelected(
            javaClass
        )
        return true
    }
}
