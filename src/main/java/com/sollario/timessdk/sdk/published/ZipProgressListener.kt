/*
 * Takes a finished zip download from the content manager and moves it into place before handing it
 * on. The bytes are read through the app's content resolver from the temporary zipLocation and
 * written to the item's fullPath. The temporary zip is then removed by its download id, and the
 * zip goes to the downloader's DownloadEditionContentListener, which unzips it. Every failure is
 * routed to that listener's failed, which releases the permit and moves the queue on.
 */
package com.sollario.timessdk.sdk.published

import android.net.Uri
import android.util.Log
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.ZipContent
import org.apache.commons.io.FileUtils
import java.io.File

class ZipProgressListener(
    private val downloader: PublishedEditionDownloader,
) : IContentManager.IContentProgressListener<ZipContent> {

    override fun progressUpdate(key: String?, progress: Int, state: PSEditionManager.PSDownloadState?) {
        // no-op
    }

    override fun deliverContent(content: ZipContent?) {
        val zip = content as ZipContent?
        val downloader = downloader
        try {
            // Read zip bytes from temp zipLocation
            val inputStream = ReaderManagerInstance.getInstance()?.applicationContext?.contentResolver
                ?.openInputStream(Uri.parse(zip?.zipLocation))

            // Write to final dir on disk
            val zipFinalToSave = File(zip?.fullPath ?: run {
                downloader.downloadListener?.failed(
                    ContentException(ContentException.Reason.ZIP_ERROR, ZipProgressListener::class.java.simpleName)
                )
                return
            })

            if (zipFinalToSave.exists()) FileUtils.deleteQuietly(zipFinalToSave)
            if (inputStream != null) {
                FileUtils.copyInputStreamToFile(inputStream, zipFinalToSave)
            } else {
                downloader.downloadListener?.failed(
                    ContentException(ContentException.Reason.ZIP_ERROR, ZipProgressListener::class.java.simpleName)
                )
                return
            }

            // Best-effort delete of the temporary zip
            try {
                // A null id throws here through !! and is only logged, so the zip is still
                // delivered.
                downloader.contentManager?.deleteTempZip(zip?.id!!.toLong(), null)
            } catch (ex: Throwable) {
                Log.e(ZipProgressListener::class.java.simpleName, "download id was null when attempting to delete the temporary zip", ex)
            }
            // The listener receives the zip as ByteContent and, because its URL ends in ".zip",
            // takes the unzip branch.
            downloader.downloadListener?.deliverContent(zip)

        } catch (ex: Exception) {
            downloader.downloadListener?.failed(
                ContentException(ContentException.Reason.EXCEPTION, ZipProgressListener::class.java.simpleName, ex)
            )
        }
    }

    override fun failed(e: ContentException?) {
        // After teardown, downloadListener is null and the failure is dropped.
        downloader.downloadListener?.failed(e)
    }
}
