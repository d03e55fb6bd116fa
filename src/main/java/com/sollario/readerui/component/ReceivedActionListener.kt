/*
 * Relays content-manager deliveries to NewsstandManager.handleReceivedAction and reports any
 * throwable instead of propagating it. Failures are only printed, not passed to reportException.
 */
package com.sollario.readerui.component

import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection

class ReceivedActionListener(private val mNewsstandManager: NewsstandManager?) : IContentManager.IContentListener<PageCollection> {
    override fun deliverContent(content: PageCollection?) {
        val receivedPageCollection = content as PageCollection?
        try {
            // A null manager makes !! throw inside the try, so it is reported rather than crashing
            // the caller.
            mNewsstandManager!!.handleReceivedAction(receivedPageCollection)
        } catch (e: Throwable) {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, NewsstandManager.logTag).apply { setInternalException(e) })
        }
    }

    override fun failed(exception: ContentException?) {
        exception?.printStackTrace()
    }

}
