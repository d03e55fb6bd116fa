/*
 * Stores loaded edition contents in manager.contentModels under the edition id, then runs the
 * supplied action with the same model. Failures are only logged as warnings.
 */
package com.sollario.timessdk.sdk.published

import android.util.Log
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.util.PublishedEditionsContentListener

internal class LoadEditionContentsListener(val edition: PublishedEdition?, val action: (PublishedEditionContentModel?) -> Unit, val manager: PublishedEditionsManager) : PublishedEditionsContentListener {

    override fun onPublishedContentLoaded(editionContent: PublishedEditionContentModel?) {
        try {
            edition?.id?.let {
                // The model is stored before the action runs, so code the action triggers can find
                // it in the manager.
                manager.contentModels.put(it, editionContent)
            }
            action(editionContent)
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, manager.logTag, ex))
        }
    }

    override fun failed(ex: ContentException?) {
        // Logged only: the action is not run, and no caller is notified of the failure.
        Log.w(LoadEditionContentsListener::class.java.simpleName, "failed: ", ex)
    }

}
