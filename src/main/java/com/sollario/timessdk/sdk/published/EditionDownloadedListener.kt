/*
 * When an edition download completes, sends a "feedEdition.download" tracking event and then tells
 * every listener for the edition's published GUID, passing the class given at construction.
 * Failures go to the same listeners unchanged.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager

internal class EditionDownloadedListener(val manager: PublishedEditionsManager,
                                         val edition:PublishedEdition,
                                         val collection:PageCollection,
                                         val type:Class<*>) : IContentManager.IContentListener<PageCollection> {
    override fun deliverContent(contentObject: PageCollection?) {
        (contentObject as PageCollection?).let {
            collection
        }.let {
            // %PUBLICATION_NAME% is null unless the collection is a ReaderEdition.
            hashMapOf("%DATE%" to it.date,
                    "%PUBLICATION_NAME%" to when(it is ReaderEdition){
                        true -> {
                            (it as ReaderEdition).publicationName
                        }
                        else -> {
                            null
                        }
                    })
        }.let { params ->
            ReaderManagerInstance.getInstance()?.trackingManager?.let {
                when(it is ISdkTrackingManager){
                    true -> {
                        it as ISdkTrackingManager
                    }
                    else -> {
                        null
                    }
                }?.let { psTracking->
                    psTracking.trackEvent("feedEdition.download", params as HashMap<String, Any?>)
                }
            }
        }

        manager.listenersFor(edition.publishedGuid)
                ?.iterator()
                ?.forEach {
                    // Listeners get the class from the constructor, not anything taken from the
                    // delivered content.
                    it.onEditionDownloaded(type)
                }
    }

    override fun failed(ex: ContentException?) {
        manager.listenersFor(edition.publishedGuid)
                ?.iterator()
                ?.forEach {
                    it.failed(ex)
                }
    }
}
