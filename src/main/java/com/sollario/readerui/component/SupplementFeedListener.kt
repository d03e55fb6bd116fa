/*
 * A content-manager listener for a supplements Feed that reports problems through
 * NewsstandManager.reportException.
 */
package com.sollario.readerui.component

import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.IContent

class SupplementFeedListener : IContentManager.IContentListener<Feed> {
    override fun deliverContent(content: Feed?) {
        val supplementsFeed = content as Feed?
        try {
            throw NullPointerException()
        } catch (e: Throwable) {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, NewsstandManager.logTag).apply { setInternalException(e) })
        }
    }

    /**
     * A null exception is replaced with a generic EXCEPTION-reason ContentException, because
     * reportException ignores null and nothing would be reported otherwise.
     */
    override fun failed(exception: ContentException?) {
        NewsstandManager.reportException(exception
                ?: ContentException(ContentException.Reason.EXCEPTION, NewsstandManager.logTag)
        )
    }

}
