/*
 * Listener for published-edition downloads. A failure hands its ContentException, which may be
 * null, to ReaderManager.reportError. A loaded PublishedEditionsModel result is ignored.
 */
package com.sollario.timessdk.sdk.manager

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.PublishedEditionsListener

class DownloadPublishedEditionsListener : PublishedEditionsListener {
    override fun failed(e: ContentException?) {
        ReaderManager.reportError(e)
    }

    override fun onPublishedEditionsLoaded(result: PublishedEditionsModel?) {

    }
}
