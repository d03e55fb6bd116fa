/*
 * Receives the hashes feed requested by the loader and parses its content with
 * PublishedEditionContentParser through the parser manager. It hands the resulting model to the
 * content listener. Parse errors are reported and forwarded as failures, and delivery failures are
 * passed straight through. The loader is used only for its class name in error tags.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.parser.IParserManager
import com.sollario.timessdk.data.parser.published.PublishedEditionContentParser
import com.sollario.timessdk.util.PublishedEditionsContentListener

//Parses the delivered feed into the published edition content
class PublishedEditionContentFileListener(val listener: PublishedEditionsContentListener,
                                          val loader:IPublishedEditionLoader,
                                          val parserManager: IParserManager?):IContentManager.IContentListener<Feed>{
    /**
     * A null feed, a null parser manager or a null parse result ends silently with no callback to
     * the listener.
     */
    override fun deliverContent(content: Feed?) {
        val feed = content as Feed?
        if(feed != null) {
            try {
                val data =
                    parserManager?.parse(PublishedEditionContentParser(), feed.content, null)
                if (data != null) {
                    // The parse result is cast to the content model, and a failed cast falls into
                    // the catch below.
                    listener.onPublishedContentLoaded(data as com.sollario.timessdk.data.model.PublishedEditionContentModel?)
                }
            } catch (e: Throwable) {
                //Report
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        loader.javaClass.simpleName,
                        e
                    )
                )

                //Alert
                listener.failed(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        loader.javaClass.simpleName,
                        e
                    )
                )
            }
        }
    }

    override fun failed(exception: ContentException?) {
        listener?.failed(exception)
    }

}
