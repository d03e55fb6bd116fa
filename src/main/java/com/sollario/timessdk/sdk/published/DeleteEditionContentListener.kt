/*
 * Handles the reader edition delivered after an edition's content is deleted. It tracks a
 * "feedEdition.downloadDeleted" event. For a TemplateEdition it also clears the download state,
 * refreshes the matching PublishedEdition record and saves the edition. When that save succeeds,
 * it broadcasts a DELETED_EDITION action. The listener's complete runs in the finally block once
 * the synchronous work returns, regardless of the save's outcome; a failed save also calls failed.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.sollario.utilities.Listeners

internal class DeleteEditionContentListener(private val listener: Listeners.CompleteFailedListener?, private val collection: PageCollection, private val manager: PublishedEditionsManager) : IContentManager.IContentListener<ReaderEdition> {
    override fun deliverContent(content: ReaderEdition?) {
        try {
            try {
                // The tracking placeholders are the collection's date and the publication name;
                // the name is null when no edition was delivered.
                val valueMap = hashMapOf(
                        Pair("%DATE%", collection.getDate()),
                        Pair("%PUBLICATION_NAME%", (content as? ReaderEdition)?.publicationName))
                (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent("feedEdition.downloadDeleted", valueMap as HashMap<String, Any?>)

                // Only template editions get their state reset and saved; other editions stop
                // after tracking.
                if (content is TemplateEdition) {
                    /** Reset download markers */
                    content.setIsDownloaded(false)
                    content.downloadTime = 0L

                    // This key has the same format as the one saved by
                    // CreatePublishedEditionListener, so it finds the record written when the
                    // edition was created.
                    val key = content.editionGuid + content.epochPubDate
                    val edition = manager.getPublishedEdition(key)
                    // The looked-up edition may be null and is passed to updatePublishedEdition as
                    // is.
                    manager.updatePublishedEdition(edition, key)

                    // If contentManager is null, no update or action happens, but complete is
                    // still called below.
                    manager.readerManager.contentManager?.updateEdition(content, object : IContentManager.IContentListener<PageCollection> {
                        override fun deliverContent(content: PageCollection?) {
                            try {
                                // The action is tagged with the manager's tag and marks the item
                                // state as DEFAULT.
                                val action = Action(Action.ActionName.DELETED_EDITION, manager.tag)
                                action.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.DEFAULT)
                                action.addParam(Action.ActionParam.EDITION_GUID, collection.editionGuid)
                                action.addParam(Action.ActionParam.EDITION, content)
                                if (content is TemplateEdition) {
                                    action.addParam(Action.ActionParam.APPLICATION_GUID, content.applicationGuid)

                                    // The published and formatted dates are added only when a
                                    // PublishedEdition record was found for the key.
                                    if (edition != null) {
                                        action.addParam(Action.ActionParam.PUBLISHED_DATE, edition.datePublished)
                                        action.addParam(Action.ActionParam.DATE, SdkManagerInstance.sdkManager?.formatDate(edition.date))
                                    }
                                }

                                manager.readerManager.actionManager?.notify(action)
                            } catch (t: Throwable) {
                                // An error while building or sending the action is only printed,
                                // not reported or passed to the listener.
                                t.printStackTrace()
                            }
                        }

                        override fun failed(exception: ContentException?) {
                            try {
                                listener?.failed()
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        }

                    })
                }
            } catch (t: Throwable) {
                // Errors in tracking or in setting up the update are reported here, not through
                // listener.failed.
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, manager.tag, t))
            }
        } finally {
            // Runs even after an exception, so callers always get complete on this path.
            listener?.complete()
        }
    }

    /**
     * When the reader edition cannot be loaded, only failed is called, never complete.
     */
    override fun failed(exception: ContentException?) {
        try {
            listener?.failed()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
