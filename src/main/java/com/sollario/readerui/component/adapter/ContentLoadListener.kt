/*
 * Relays the result of loading one holder's image bytes: success calls the adapter's onImageLoaded
 * for that holder, and failure passes the exception and holder to
 * BasicContentAdapter.onImageLoadFailed. Errors thrown inside either callback are reported through
 * NewsstandManager instead of being thrown.
 */
package com.sollario.readerui.component.adapter

import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.viewholder.ContentViewHolder

class ContentLoadListener(
    private val adapter: BasicContentAdapter,
    private val holder: ContentViewHolder
) : IContentManager.IContentListener<ByteContent> {

    override fun deliverContent(content: ByteContent?) {
        // The cast requires non-null content and runs outside the trycatch below.
        content as ByteContent
        trycatch(tag = "PS_BasicContentAdapter",errorAction =  { ex ->
            NewsstandManager.reportException(ex)
        }) {
            adapter.onImageLoaded(holder)
        }
    }

    override fun failed(ex: ContentException) {
        trycatch(tag = "PS_BasicContentAdapter", errorAction = { e ->
            NewsstandManager.reportException(e)
        }) {
            BasicContentAdapter.onImageLoadFailed(ex, holder)
        }
    }
}
