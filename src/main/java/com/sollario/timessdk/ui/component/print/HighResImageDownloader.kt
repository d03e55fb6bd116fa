package com.sollario.timessdk.ui.component.print

import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import java.util.concurrent.atomic.AtomicInteger

/**
 * Downloads the full high-resolution page images for a given page URL.
 *
 * All images are requested at once; the complete map is returned via the
 * callback after every request has delivered its content.
 */
object HighResImageDownloader {


    interface DownloadCallback {
        fun onImagesDownloaded(images: Map<Int, ByteArray>)

        fun onDownloadFailed(exception: ContentException?)
    }

    /**
     * Generates the URL for a specific page index by inserting an underscore
     * and the index before the file extension, or appending them if there is none.
     * Example: "http://.../1234_Object.jpg" with index 2 becomes "http://.../1234_Object_2.jpg"
     */
    private fun appendPageIndex(index: Int, url: String): String {
        val dotIndex = url.lastIndexOf('.')
        if (dotIndex != -1 && dotIndex > url.lastIndexOf('/')) {
            return url.substring(0, dotIndex) + "_" + index + url.substring(dotIndex)
        }
        return "${url}_${index}"
    }

    /**
     * Downloads full high-res images for the given page URL concurrently.
     * Page 1 uses the original URL unchanged.
     * Calls [DownloadCallback.onImagesDownloaded] with all downloaded images, or
     * [DownloadCallback.onDownloadFailed] with the exception encountered.
     */
    fun downloadHighResImages(
        pageURL: String?,
        pageCount: Int,
        downloadCallback: DownloadCallback
    ) {
        val contentManager = ReaderManagerInstance.getInstance()?.contentManager
        // A missing content manager or URL reports success with no images instead of failing.
        if (contentManager == null || pageURL.isNullOrBlank()) {
            downloadCallback.onImagesDownloaded(emptyMap())
            return
        }

        try {
            // A page count of zero or less still downloads one image, the unchanged URL.
            val totalPages = if (pageCount > 0) pageCount else 1

            val total = totalPages
            // Counts outstanding requests; the callback fires once, when the last delivery brings
            // it to zero.
            val remaining = AtomicInteger(total)

            // Filled from listener callbacks; a snapshot copy goes to the caller.
            val results = mutableMapOf<Int, ByteArray>()
            for (index in 1..total) {
                // Index 1 uses the URL as is; index 3 of "a/p.jpg" requests "a/p_3.jpg".
                val url = if (index == 1) pageURL else appendPageIndex(index, pageURL)
                contentManager.getBytesFromUrl(url, ContentOptions(), object : 
                    IContentManager.IContentListener<ByteContent> {
                    override fun deliverContent(content: ByteContent?) {
                        (content as ByteContent?)?.let {
                            // Empty or non-byte content still counts as delivered but leaves that
                            // index out of the map.
                            it.content?.let { data -> results[index] = data }
                        }
                        if (remaining.decrementAndGet() == 0) {
                            downloadCallback.onImagesDownloaded(results.toMap())
                        }
                    }

                    // Each failing request reports separately, and remaining is not decremented,
                    // so the success callback then never fires.
                    override fun failed(payload: ContentException?) {
                        downloadCallback.onDownloadFailed(payload)
                    }
                })
            }
        } catch (e: Throwable) {
            downloadCallback.onDownloadFailed(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    HighResImageDownloader::class.java.simpleName,
                    e
                )
            )
        }
    }
}
