/*
 * Receives each finished item download for the downloader, both plain byte downloads and zips
 * passed on by ZipProgressListener, and decides the next step. A zip URL hands the file to
 * PS_UnZipper with an UnzipperListener, which later frees the permit and schedules the next item.
 * Any other item is registered in the cache manager under the edition's persistent directory, and
 * this listener then frees the permit and schedules the next item itself. Failures are reported
 * and still advance the queue, so one bad item does not stall the rest.
 */
package com.sollario.timessdk.sdk.published

import android.net.Uri
import android.text.TextUtils
import com.sollario.httputils.filemanager.PS_UnZipper
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent

class DownloadEditionContentListener(
    private val downloader: PublishedEditionDownloader,
) : IContentManager.IContentListener<ByteContent> {

    override fun deliverContent(content: ByteContent?) {
        val byteContent = content as ByteContent? ?: return
        val downloader = downloader
        try {
            // Zip items are unzipped; the unzip listener frees the permit afterwards.
            if (!TextUtils.isEmpty(byteContent.url) && byteContent.getUrl()?.endsWith(".zip", ignoreCase = true) == true){
                val uri = Uri.parse(byteContent.getUrl())
                if (uri != null) {
                    UnzipperListener(uri, downloader, byteContent).let {
                        // The unzip target is contentDir plus the archive's last path segment with
                        // ".zip" turned into "/". For example, a URL ending in "pages.zip" unzips
                        // into contentDir followed by "pages/".
                        val uriBuilder = Uri.parse(byteContent.contentDir).buildUpon()
                        uriBuilder.appendEncodedPath(uri.lastPathSegment?.replace(".zip", "/"))
                        val unzipLocation = uriBuilder.build().toString()
                        PS_UnZipper(byteContent.fileName, byteContent.contentDir, unzipLocation, it).unzip()
                    }
                }
                // Returning here skips the release below, so the permit is not returned twice for
                // one zip item.
                return
            }

            // Cache non-zip items at the published edition root.
            if (!TextUtils.isEmpty(byteContent.url)) {
                // With no edition, as after teardown, nothing is cached, but the permit is still
                // released below.
                downloader.edition?.let { edition ->
                    val editionRoot = downloader.pathManager?.getPersistentDirFor(
                        edition.publicationGuid,
                        edition.editionGuidValue,
                        edition.publishedGuid
                    )
                    val urlString = byteContent.getUrl()
                    // The entry is keyed by the URL, uses the hashed URL name as both filename and
                    // hashedUrl, and is stored under the edition root. updateCache gets no
                    // listener, so its outcome is not observed here.
                    CachedObject().apply {
                        this.key = urlString
                        this.filename = downloader.cacheManager?.getHashedName(urlString)
                        this.hashedUrl = downloader.cacheManager?.getHashedName(urlString)
                        this.url = urlString
                        this.setIsFromCache(true)
                        this.dirPath = editionRoot
                    }.also {
                            obj -> downloader.cacheManager?.updateCache(obj, editionRoot, null)
                    }
                }
            }

            // Free the permit and continue with the next item
            downloader.downloadPermits.release()
            downloader.scheduleNext()
        } catch (ex: Throwable) {
            val contentEx = ContentException(
                ContentException.Reason.EXCEPTION,
                downloader.javaClass.simpleName,
                ex
            )
            ReaderManager.reportError(contentEx)
            downloader.callback?.failed(contentEx)
        }
    }

    /**
     * Reached both from the content manager and from ZipProgressListener when copying a zip fails,
     * so either kind of failure frees its permit.
     */
    override fun failed(e: ContentException?) {
        val downloader = downloader
        try {
            // always continue scheduling unless cancelled
            ReaderManager.reportError(e)
            downloader.downloadPermits.release()
            downloader.scheduleNext()
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    downloader.javaClass.simpleName,
                    ex
                )
            )
            downloader.callback?.failed(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    downloader.javaClass.simpleName,
                    ex
                )
            )
        }
    }

}
