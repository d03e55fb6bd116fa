/*
 * Adapts edition list results to an EditionsResultCallback. Loaded editions pass through
 * unchanged. A failure is first reported through ReaderManager and then delivered as a null
 * result, so each event reaches the callback exactly once.
 */
package com.sollario.timessdk.ui.activity

import androidx.transition.EditionsResultCallback
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.ListEditionsListener

class EditionsListCallback(private val callback: EditionsResultCallback) : ListEditionsListener {
    override fun onEditionsLoaded(editions: List<*>?) {
        callback.result(editions)
    }

    override fun failed(exception: ContentException) {
        ReaderManager.reportError(exception)
        callback.result(null)
    }
}
