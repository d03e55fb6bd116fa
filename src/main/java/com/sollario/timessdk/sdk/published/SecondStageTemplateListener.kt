/*
 * Runs after the template edition has loaded, or failed to. It hands the result, possibly null, to
 * every listener queued on the manager under the published GUID. Then, only when the downloader
 * class is PublishedEditionDownloader, it requests the stored edition from the content manager,
 * with MarkPublishedEditionListener as the next step. Queued listeners are notified before that
 * request and are not removed from pendingListeners here.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.ITemplateEditionListener

internal class SecondStageTemplateListener(private val publishedEdition: PublishedEdition,
                                           private val manager: PublishedEditionsManager,
                                           private val downloaderClass: Class<*>) : ITemplateEditionListener {

    override fun onTemplateEditionLoaded(edition: TemplateEdition?) {
        val key = publishedEdition.publishedGuid
        // A lookup error is reported and treated as no listeners, so the edition request below
        // still runs.
        val listeners = try {
            if (manager.pendingListeners.containsKey(key)) {
                manager.pendingListeners.get(key)
            } else {
                null
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, manager.tag, t))
            null
        }

        listeners?.let {
            for (listener: ITemplateEditionListener in it) {
                listener.onTemplateEditionLoaded(edition)
            }
        }

        // The class names are compared ignoring case; for any other downloader class, the work
        // ends after notifying.
        if (downloaderClass.name.equals(PublishedEditionDownloader::class.java.name, true)) {
            try {
                // The request asks for template pages under the publication GUID, in the same
                // persistent directory that CreatePublishedEditionListener passed to the parser.
                val options = ContentOptions()
                options.pageType = "template"
                options.uniqueId = publishedEdition.publicationGuid
                options.requestedPath = manager.readerManager.pathManager.getPersistentDirFor(publishedEdition.publicationGuid, publishedEdition.editionGuid, publishedEdition.publishedGuid)

                // If sdkManager, readerManager or contentManager is null, nothing is requested and
                // no listener hears anything further.
                SdkManagerInstance.sdkManager?.readerManager?.contentManager?.getEdition(publishedEdition.editionGuid, options, MarkPublishedEditionListener(publishedEdition, manager, downloaderClass))
            } catch (t: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, manager.tag, t))

                // When the request throws, the edition listeners are told the downloader class
                // directly, so class selection still completes.
                val listenersDL = manager.getEditionListeners(publishedEdition.publishedGuid)
                listenersDL?.let {
                    for (listener: IPublishedEditionListener in it) {
                        listener.onEditionClassSelected(downloaderClass)
                    }
                }
            }
        }
    }
}
