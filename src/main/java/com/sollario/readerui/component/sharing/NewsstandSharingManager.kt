/*
 * Builds and launches a share for a reader page, popup page or search result. shareContent
 * composes the title, the share link and the thumbnail URI. resolveThumbnailUri picks the image
 * endpoint by content type. downloadImageThenShare fetches that image, writes it as a JPEG into
 * the external cache and passes a FileProvider URI to the inherited share call. The download is
 * asynchronous, so the share runs later from the listener callback, after downloadImageThenShare
 * has already returned. Every method catches Throwable and reports it through NewsstandManager or
 * ReaderManager instead of throwing it to the caller.
 */
package com.sollario.readerui.component.sharing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils

import androidx.core.content.FileProvider

import com.dorbeza.R
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PopupPage
import com.sollario.reader_sdk.component.`object`.content.SearchResult
import com.sollario.reader_sdk.component.sharing.PSSharingManager
import com.sollario.readerui.component.NewsstandManager

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

open class NewsstandSharingManager(readerManager: IReaderManager?) : PSSharingManager(readerManager) {

    companion object {
        /**
         * Resolves the thumbnail image URI to share for the given content.
         *
         * @param content     [BaseContent]
         * @param imageHeight [String]
         * @return [Uri], or null if none could be resolved
         */
        @JvmStatic
        fun resolveThumbnailUri(content: BaseContent?, imageHeight: String?): Uri? {
            // Any failure while querying the endpoint manager is reported and turned into a null
            // return, so downloadImageThenShare shares without an image.
            try {
                var uri: Uri? = null
                // PopupPage is tested first, so its branch wins even if the same object would also
                // match a later type. A popup prefers its own thumbnailUrl and builds a page JPG
                // endpoint from pageId and lastModified only when that URL is null or empty.
                if (content is PopupPage) {
                    if (!TextUtils.isEmpty((content).thumbnailUrl)) {
                        uri = Uri.parse((content).thumbnailUrl)
                    } else {
                        uri = ReaderManagerInstance.getInstance().getEndpointManager().getPageJpgEndpoint(
                            (content).pageId,
                            (content).lastModified
                        )
                    }
                } else if (content is BaseReaderPage) {
                    uri = ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(
                        (content).editionGuid,
                        (content).displayName,
                        imageHeight,
                        (content).lastModified
                    )
                } else if (content is SearchResult) {
                    // A search result passes its id and its page number as text in the slots that
                    // a reader page fills with editionGuid and displayName. imageHeight passes
                    // through unchanged.
                    uri = ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(
                        (content).id,
                        (content).pageNum.toString(),
                        imageHeight,
                        (content).lastModified
                    )
                }
                // Stays null for null content or any other content type.
                return uri
            } catch (e: Throwable) {
                NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "NewsstandSharingManager").apply { setInternalException(e) })
            }
            return null
        }
    }

    /**
     * Downloads the image at [uri], stores it in the external cache and shares it together with
     * the title and link. Falls back to a share without a downloaded image when [uri] is null.
     *
     * @param context Device [Context]
     * @param uri     [Uri]
     * @param title   [String]
     * @param link    [String]
     * @param uniqueIdentifier [String]
     */
    fun downloadImageThenShare(context: Context?, uri: Uri?, title: String, link: String?, uniqueIdentifier: String?) {
        try {
            if (uri != null) {
                // Runs later, when the image manager delivers the downloaded bytes or reports a
                // failure. Nothing below runs on the caller's stack.
                val contentListener: IContentManager.IContentListener<ByteContent> = object : IContentManager.IContentListener<ByteContent> {
                    override fun deliverContent(content: ByteContent?) {
                        val byteContent: ByteContent? = content as ByteContent?
                        if (byteContent != null) {
                            try {
                                // If the bytes do not decode to a Bitmap, decodeByteArray returns
                                // null and no share happens at all.
                                val byteArray: ByteArray = byteContent.getContent() as ByteArray
                                val bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray!!.size)
                                if (bmp != null) {
                                    // The file name comes from uniqueIdentifier, so sharing the
                                    // same id again overwrites the earlier file. A null identifier
                                    // gives null.jpeg. For example, id 4711 gives <external cache
                                    // dir>/4711.jpeg.
                                    val cachePath: File = File(context!!.getExternalCacheDir().toString() + "/" + uniqueIdentifier + ".jpeg")
                                    try {
                                        val stream: FileOutputStream = FileOutputStream(cachePath.toString())
                                        // Quality 100 is the highest JPEG setting, so the file
                                        // keeps as much detail as the format allows.
                                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                                        stream.close()
                                    } catch (e: FileNotFoundException) {
                                        ReaderManager.reportError(
                                            ContentException(ContentException.Reason.EXCEPTION, "NewsstandSharingManager").apply { setInternalException(e) }
                                        )
                                    }
                                    catch (e: IOException) {
                                        ReaderManager.reportError(
                                            ContentException(ContentException.Reason.EXCEPTION, "NewsstandSharingManager").apply { setInternalException(e) }
                                        )
                                    }
                                    // The authority is the package name plus .shareProvider.
                                    // FileProvider throws IllegalArgumentException unless a
                                    // provider with that authority is declared and its paths cover
                                    // the external cache; the catch below then reports it.
                                    val sharableUri: Uri = FileProvider.getUriForFile(
                                        context,
                                        context.getApplicationContext().getPackageName() + ".shareProvider",
                                        cachePath
                                    )
                                    share(context, title, "", link, sharableUri, null)
                                }
                            } catch (t: Throwable) {
                                NewsstandManager.reportException(
                                    ContentException(ContentException.Reason.EXCEPTION, "NewsstandSharingManager").apply { setInternalException(t) }
                                )
                            }
                        }
                    }

                    // A failed download is only reported. No fallback share without the image is
                    // made.
                    override fun failed(ex: ContentException) {
                        NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "NewsstandSharingManager").apply { setInternalException(ex) })
                    }
                }

                ReaderManagerInstance.getInstance().getImageManager().downloadImage(context, uri.toString(), contentListener)
                // Returning here keeps the image-less share below from also firing; the real share
                // happens inside the listener.
                return
            }
            // Reached only when uri is null. It shares the title and link with a null image URI.
            share(context, title, "", link, uri, null)
        } catch (e: Throwable) {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "NewsstandSharingManager").apply { setInternalException(e) })
        }
    }

    fun shareContent(context: Context?, contentItem: BaseContent?, title: String?, guid: String?, publicationTitle: String?) {
        try {
            // Page 1 goes into the share link when the item is neither a BaseReaderPage nor a
            // SearchResult.
            var pageNum = 1
            // Null content does nothing: no title, no link and no share.
            if (contentItem != null) {
                if (contentItem is BaseReaderPage) {
                    pageNum = contentItem.pageNum
                } else if (contentItem is SearchResult) {
                    pageNum = contentItem.pageNum
                }
                // For example, title Headline, publication Daily and displayName 12 give
                // "Headline, Daily - <page prefix string> 12".
                val sharableTitle: String = "${title}, ${publicationTitle} - ${context!!.getString(R.string.ps_prefixes_library_page)} ${contentItem.displayName}"
                val sharableLink: String = ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(guid, pageNum).toString()
                // The height is the ps_urls_thumbnails_imageHeight dimension in pixels, as text,
                // so 240 px becomes "240". Only the BaseReaderPage and SearchResult endpoints use
                // it.
                val sharableImageUri: Uri? = resolveThumbnailUri(
                    contentItem,
                    context.getResources().getDimensionPixelSize(R.dimen.ps_urls_thumbnails_imageHeight).toString()
                )
                // Falls back to the literal "image" when id is null. downloadImageThenShare uses
                // this value as the cache file name.
                val contentId: String = (if (contentItem.id != null) contentItem.id else "image").toString()
                downloadImageThenShare(context, sharableImageUri, sharableTitle, sharableLink, contentId)
            }
        } catch (e: Throwable) {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "NewsstandSharingManager").apply { setInternalException(e) })
        }
    }
}
