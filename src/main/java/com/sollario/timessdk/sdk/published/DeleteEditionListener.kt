/*
 * Forwards a content-manager result to PublishedEditionsManager.deleteEditionContent, so deletion
 * runs whether the lookup succeeds or fails. It uses the collection passed in when nothing usable
 * comes back. The context parameter is not stored.
 */
package com.sollario.timessdk.sdk.published

import android.content.Context
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.utilities.Listeners

internal class DeleteEditionListener(private val manager: PublishedEditionsManager, context: Context, private val collection: PageCollection, private val listener: Listeners.CompleteFailedListener?) : IContentManager.IContentListener<IContent> {
    override fun deliverContent(content: IContent?) {
        // A delivered value that is not a PageCollection falls back to the collection passed in.
        if (content is PageCollection) {
            manager.deleteEditionContent(content, listener)
        } else {
            manager.deleteEditionContent(collection, listener)
        }
    }

    override fun failed(exception: ContentException?) {
        // A failed lookup still goes on to deletion with the supplied collection; the exception
        // itself is dropped.
        manager.deleteEditionContent(collection, listener)
    }
}
