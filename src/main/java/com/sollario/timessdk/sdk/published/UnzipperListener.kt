/*
 * Follows one PS_UnZipper run for a downloaded zip item. Each finished entry that is a file named
 * exactly index.html is registered in the cache manager, and CacheFromZipListener logs the result.
 * ZipEntry names include their folder path, so only an index.html at the zip's root matches. When
 * unzipping ends, whether successfully or with an error, the item's permit is released, the
 * downloader schedules its next item, and the downloaded zip at content.fullPath is deleted.
 */
package com.sollario.timessdk.sdk.published

import android.net.Uri
import android.util.Log
import com.sollario.httputils.filemanager.PS_UnZipper
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSUtils
import org.apache.commons.io.FileUtils
import java.io.File
import java.util.zip.ZipEntry

class UnzipperListener(
    private val uri: Uri,
    private val downloader: PublishedEditionDownloader,
    private val content: ByteContent,
) : PS_UnZipper.PS_UnZipListener {

    override fun setTotal(value: Int) {
        // no-op
    }

    override fun setCurrent(value: Int) {
        // no-op
    }

    override fun progressBarMax(value: Int) {
        // no-op
    }

    override fun progressBarUpdate(value: Int) {
        // no-op
    }

    override fun finishedSuccessfully() {
        Log.d(UnzipperListener::class.java.simpleName, "unzipped Successfully: $uri")
        // The permit is released before the zip file is deleted, so the next item may start while
        // deletion is still pending.
        downloader.downloadPermits.release()
        downloader.scheduleNext()
        FileUtils.deleteQuietly(File(content.fullPath))
    }

    override fun unZipError(e: Exception?) {
        if (PSUtils.isDebug()) Log.w(UnzipperListener::class.java.simpleName, "unZipError: $uri", e)
        ReaderManager.reportError(
            ContentException(ContentException.Reason.EXCEPTION, UnzipperListener::class.java.simpleName, e ?: Exception("unzip failed"))
        )
        downloader.downloadPermits.release()
        downloader.scheduleNext()
        FileUtils.deleteQuietly(File(content.fullPath))
    }

    override fun finishedEntry(entry: ZipEntry?, entryPath: String?, isDir: Boolean) {
        // A missing entry or entry path is reported as FILE_NOT_FOUND, and that entry is not
        // cached.
        val zip = entry ?: run {
            ReaderManager.reportError(ContentException(ContentException.Reason.FILE_NOT_FOUND, UnzipperListener::class.java.simpleName))
            return
        }
        val entryPathNonNull = entryPath ?: run {
            ReaderManager.reportError(ContentException(ContentException.Reason.FILE_NOT_FOUND, UnzipperListener::class.java.simpleName))
            return
        }

        val entryUri = entryPathNonNull.let { ePath -> Uri.parse(ePath) }
        if (PSUtils.isDebug()) Log.d(UnzipperListener::class.java.simpleName, "unzipped ${if (isDir) "directory" else "file"}: $entryUri")

        if (!isDir && zip.getName() == "index.html") {
            val segments = entryUri.pathSegments
            // The key is the entry path's last segment followed by "/index.html". For example, an
            // entry path ending in "/pages" gives "pages/index.html".
            val nestedHtmlKey = "${segments.get(segments.size - 1)}/${zip.getName()}"

            // The same key serves as both key and URL and is the source of the hashed name. The
            // object is marked as coming from a zip and from the cache.
            CachedObject().apply {
                this.key = nestedHtmlKey
                this.filename = zip.getName()
                this.hashedUrl = downloader.cacheManager?.getHashedName(nestedHtmlKey)
                this.url = nestedHtmlKey
                this.setIsFromZip(true)
                this.setIsFromCache(true)
                this.dirPath = entryUri.toString()
            }.also {
                    obj -> downloader.cacheManager?.updateCache(obj, entryPathNonNull, zip.getName(), CacheFromZipListener())
            }
        }
    }
}
