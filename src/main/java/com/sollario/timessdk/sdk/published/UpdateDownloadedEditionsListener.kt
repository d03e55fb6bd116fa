/*
 * Refreshes the editions of one stored model against the collections the content manager lists,
 * and tells the caller once its count of handled editions runs out. For each edition in
 * manager.editionModels[editionId], a matching collection is either saved again, when a downloaded
 * copy has a different published guid, or fetched and cached. An edition with no matching
 * collection is inserted as a new template edition. A semaphore kept in manager.semaphores counts
 * the handled editions, and the callback that takes the last permit delivers the model.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.Listeners

import java.util.concurrent.Semaphore

internal class UpdateDownloadedEditionsListener(
    private val listener: PublishedEditionsListener,
    private val manager: PublishedEditionsManager,
    private val editionId: String
) : IContentManager.IContentListListener<List<PageCollection>> {
    override fun deliverContent(content: List<PageCollection>?) {
        try {
            // A missing stored model gives the listener null. A model with null or empty
            // allEditions is passed back at once without any work.
            manager.editionModels[editionId]?.also { model ->
                model.allEditions?.takeIf { it.isNotEmpty() }?.let { editions ->
                    // Each handled edition takes one permit; the listener is told once none are left
                    val semaphore = Semaphore(editions.size)
                    // Callbacks read the semaphore through this map when they run, so a later call
                    // for the same editionId replaces the one they count on.
                    manager.semaphores[editionId] = semaphore
                    editions.forEach { edition ->
                        val pubCollection = content?.firstOrNull { it.getId() == edition.editionGuidValue }
                        pubCollection?.also { collection ->
                            val downloadedCollection = manager.findEdition(collection.getEditionGuid() + (collection as? TemplateEdition)?.epochPubDate)
                            // Example: a downloaded copy with published guid "p1" while the model
                            // says "p2" is saved again. No downloaded copy, or an equal guid,
                            // takes the fetch branch.
                            if (downloadedCollection != null && downloadedCollection.publishedGuid != edition.publishedGuid) {
                                manager.context.applicationContext.let { appContext ->
                                    manager.saveCollection(collection, object : Listeners.CompleteFailedListener {
                                        override fun complete() {
                                            try {
                                                manager.semaphores[editionId]?.acquire()
                                                // With three editions the semaphore starts at 3. The
                                                // third acquire leaves 0 permits, so that callback
                                                // calls onPublishedEditionsLoaded.
                                                if (manager.semaphores[editionId]?.availablePermits() == 0) {
                                                    listener.onPublishedEditionsLoaded(model)
                                                }
                                            } catch (t: Throwable) {
                                            }
                                        }

                                        // A failed save still takes a permit, so the count reaches
                                        // zero the same way.
                                        override fun failed() {
                                            try {
                                                manager.semaphores[editionId]?.acquire()
                                                if (manager.semaphores[editionId]?.availablePermits() == 0) {
                                                    listener.onPublishedEditionsLoaded(model)
                                                }
                                            } catch (t: Throwable) {
                                            }
                                        }
                                    })
                                }
                            } else {
                                // After the content fetch, the delivered collection is cached
                                // under the edition's published guid before its permit is taken.
                                manager.fetchEditionContent(edition) {
                                    edition.publishedGuid?.let {
                                        manager.pagesCache?.put(it, collection)
                                    }
                                    manager.semaphores[editionId]?.acquire()
                                    if (manager.semaphores[editionId]?.availablePermits() == 0) {
                                        listener.onPublishedEditionsLoaded(model)
                                    }
                                }
                            }
                        } ?: run {
                            // No listed collection matched, so a template edition is built from
                            // the model's guid and link, with the link also serving as its key.
                            val templateEdition = TemplateEdition().apply {
                                this.id = edition.editionGuidValue
                                this.url = edition.editionLink
                                this.key = this.url
                                this.pageType = "template"
                            }

                            SdkManagerInstance.sdkManager?.readerManager?.contentManager?.insertEdition(templateEdition,
                                object : IContentManager.IContentListener<PageCollection> {
                                    override fun deliverContent(content: PageCollection?) {
                                        val collection = content as PageCollection?
                                        manager.semaphores[editionId]?.acquire()
                                        if (manager.semaphores[editionId]?.availablePermits() == 0) {
                                            listener.onPublishedEditionsLoaded(model)
                                        }
                                    }

                                    // An insert failure goes to the listener directly and takes no
                                    // permit.
                                    override fun failed(exception: ContentException) {
                                        listener.failed(exception)
                                    }
                                })

                        }
                    }
                } ?: listener.onPublishedEditionsLoaded(model)
            } ?: run {
                listener.onPublishedEditionsLoaded(null)
            }
        } catch (t: Throwable) {
            // Any throwable during setup is reported globally and also passed to the listener as a
            // failure.
            val exception = ContentException(ContentException.Reason.EXCEPTION, manager.getManagerClass(), t)
            ReaderManager.reportError(exception)
            listener.failed(exception)
        }
    }

    override fun failed(exception: ContentException) {
        listener.failed(exception)
    }
}
