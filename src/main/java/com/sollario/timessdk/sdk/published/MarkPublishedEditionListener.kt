/*
 * Handles delivery of a downloaded page collection for one published edition. It marks the
 * collection downloaded and stamps its download time when it is a ReaderEdition. It caches the
 * collection in the manager's pagesCache under the edition's published guid. It then passes the
 * collection to the content manager's insertEdition, with an EditionDownloadedListener for the
 * next step. Failures go to every listener the manager has registered for that published guid.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition

internal class MarkPublishedEditionListener(
    private val edition: PublishedEdition,
    private val manager: PublishedEditionsManager,
    private val sourceClass: Class<*>
) : IContentManager.IContentListener<PageCollection> {
    override fun deliverContent(content: PageCollection?) {
        val collection = content as PageCollection?
        collection?.apply {
            try {
                setIsDownloaded(true)
                // The download time is set in its own try, so an error there does not stop caching
                // and insertion.
                try {
                    (this as? ReaderEdition)?.downloadTime = System.currentTimeMillis()
                } catch (e: Throwable) {}
                // Editions without a published guid are not cached, but they are still inserted.
                edition.publishedGuid?.let { publishedGuid ->
                    manager.pagesCache?.put(publishedGuid, collection)
                }
                SdkManagerInstance.sdkManager?.readerManager?.contentManager?.insertEdition(
                    collection,
                    EditionDownloadedListener(manager, edition, collection, sourceClass)
                )
            } catch (t: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, manager.getManagerClass(), t))
            }
        }
    }

    override fun failed(exception: ContentException) {
        manager.listenersFor(edition.publishedGuid)?.forEach {
            it.failed(exception)
        }
    }
}
