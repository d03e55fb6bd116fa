/*
 * Listener for edition-list downloads that passes any ContentException from a failed load to
 * ReaderManager.reportError and does nothing with a loaded list.
 */
package com.sollario.timessdk.sdk.manager

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.ListEditionsListener

class DownloadPublishedEditionsListListener : ListEditionsListener {

    override fun failed(ce: ContentException?) {
        ReaderManager.reportError(ce)
    }

    override fun onEditionsLoaded(editions: List<*>?) {
    }
}
