/*
 * Connects loading the edition content file to the downloader. When the content model arrives, it
 * is stored on the downloader and its edition, the downloader's callback is told, and the first
 * download pass starts with the default item types.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.PublishedEditionsContentListener

internal class PublishedContentListener(
    private val downloader: PublishedEditionDownloader,
    private val callback: IPublishedEditionListener
) : PublishedEditionsContentListener {

    override fun onPublishedContentLoaded(content: PublishedEditionContentModel?) {
        val downloader = downloader
        try {
            downloader.contentModel = content
            downloader.edition?.contentModel = content
            downloader.callback?.onContentLoaded(content)
            // Passing null makes hasEditionsToDownload fall back to its default types.
            downloader.hasEditionsToDownload(null)
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    PublishedContentListener::class.java.simpleName,
                    ex
                )
            )
            // This goes through the constructor's callback, which teardown does not clear, unlike
            // downloader.callback above.
            callback.failed(ContentException(ContentException.Reason.EXCEPTION, PublishedContentListener::class.java.simpleName, ex))
        }
    }

    override fun failed(e: ContentException?) {
        // Goes through the downloader, whose callback is cleared when its edition is removed
        // (isDownloading), so a removed edition's late failure no longer advances the queue.
        downloader.callback?.failed(e)
    }
}
