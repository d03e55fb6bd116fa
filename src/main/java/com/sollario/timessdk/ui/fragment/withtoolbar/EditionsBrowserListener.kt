/*
 * Turns list-editions results into a single callback result; on failure the error is reported and
 * the callback still receives null.
 */
package com.sollario.timessdk.ui.fragment.withtoolbar

import androidx.transition.EditionsResultCallback

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.ListEditionsListener

class EditionsBrowserListener(val callback: EditionsResultCallback) : ListEditionsListener {

    override fun failed(exception: ContentException?) {
        ReaderManager.reportError(exception)
        callback.result(null)
    }

    override fun onEditionsLoaded(archivedEditions: List<*>?) {
        // A successful load can also pass null, so the callback cannot tell that case apart from a
        // failure.
        callback.result(archivedEditions)
    }
}
