/*
 * Turns a downloaded feed into template editions for the application GUID, caches them under that
 * GUID, and hands them to the ListEditionsListener. Parsing goes through a ListParser that wraps
 * the reader's template edition parser and receives the GUID as the pub_guid extra. Any exception
 * along the way is reported and also passed to the listener as a failure, while download failures
 * are forwarded unchanged.
 */
package com.sollario.timessdk.sdk

import androidx.core.os.bundleOf
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.parser.ListParser
import com.sollario.timessdk.util.ListEditionsListener

class DownloadListEditionsListener(val listener: ListEditionsListener, val sdkManager: SdkManager) : IContentManager.IContentListener<Feed> {

    override fun deliverContent(content: Feed?) {
        val feed = content as Feed?
        val appGuid = sdkManager.applicationGuid

        try {
            val parser = ListParser(sdkManager.readerManager?.parserManager?.templateEditionParser)
            // The extra is meant for this parse call only and is cleared right after it.
            parser.extras = bundleOf("pub_guid" to appGuid)
            // Feed content must be a String or null, and the result must be a list; otherwise the
            // cast throws and lands in the catch below.
            val tPublications = sdkManager.readerManager?.parserManager?.parse(parser, feed?.content as String?, null) as List<TemplateEdition>?
            parser.extras = null


            // A null result, for example when there is no parser manager, neither caches anything
            // nor notifies the listener.
            tPublications?.also {
                sdkManager.editionsCache?.put(appGuid, it)
                listener.onEditionsLoaded(it)
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, sdkManager.javaClass.simpleName, throwable))
            listener.failed(ContentException(ContentException.Reason.EXCEPTION, sdkManager.javaClass.simpleName, throwable))
        }
    }

    override fun failed(ex: ContentException?) {
        listener.failed(ex)
    }

}
