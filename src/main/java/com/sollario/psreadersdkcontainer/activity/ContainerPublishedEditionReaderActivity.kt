/*
 * Detaches the reader activity from the shared action manager when it is destroyed, after the
 * parent's own teardown has run.
 */
package com.sollario.psreadersdkcontainer.activity

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity

open class ContainerPublishedEditionReaderActivity : PublishedEditionReaderActivity() {

    final override fun onDestroy() {
        super.onDestroy()
        runCatching {
            // Any Throwable here is reported with the runtime class's simple name as the source
            // instead of escaping onDestroy.
            ReaderManagerInstance.getInstance().actionManager.removeObserver(this)
        }.onFailure {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    it
                )
            )
        }
    }
}
