/*
 * Caches a freshly fetched published-editions list under its key, records the fetch time and
 * passes the list on, saving a record first when the options ask for it. The usual chain is model,
 * then PublishedEditionsObtainedListener, then the caller's listener. The manager's keyLock for
 * the key is released on both the success and the failure path.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.PublishedEditionsListener

internal class DownloadPublishedEditionsListener(val manager:PublishedEditionsManager,
                                                 val key:String?,
                                                 val options:ContentOptions?,
                                                 val listener:PublishedEditionsListener): PublishedEditionsListener {

    override fun onPublishedEditionsLoaded(editionsModel: PublishedEditionsModel?) {
        val nextStep = listener
        val key = key
        // With a null key, nothing is cached, the next step is never called and the lock is not
        // released on this path.
        if (key != null) {
            try {
                if (editionsModel != null) {
                    // A null model leaves any earlier cache entry in place, but the fetch time is
                    // still refreshed.
                    manager.editionsCache.put(key, editionsModel)
                }
                manager.fetchTimes.put(key, System.currentTimeMillis())

                val successListener = PublishedEditionsObtainedListener(manager, nextStep)
                // A saved record needs both the option and a non-empty model. An empty or null
                // model skips PublishedEditionsObtainedListener and goes straight to the caller's
                // listener.
                if (options?.shouldSaveRecord ?: false) {
                    if (editionsModel != null && !editionsModel.isEmpty()) {
                        manager.saveEditionsRecord(key, successListener)
                    } else {
                        nextStep.onPublishedEditionsLoaded(editionsModel)
                    }
                } else {
                    successListener.onPublishedEditionsLoaded(editionsModel)
                }

                // Released whether or not the steps above succeed; if anything throws, the
                // exception is reported and passed to the next step.
            } catch (ex: Throwable) {
                val error = ContentException(ContentException.Reason.EXCEPTION, manager.logTag, ex)
                ReaderManager.reportError(error)
                nextStep.failed(error)
            } finally {
                manager.keyLock.release(key)
            }
        }
    }

    override fun failed(ex: ContentException?) {
        listener.failed(ex)
        // The lock is released only after the listener has handled the failure.
        manager.keyLock.release(key)
    }

}
