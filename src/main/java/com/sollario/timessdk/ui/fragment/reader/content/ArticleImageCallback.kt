/*
 * Builds one JSON entry for each article image that arrives as raw bytes and appends it to the
 * fragment's articleImages array. The entry holds caption, credit, pixel size, an inline base64
 * data URL and display flags. Every delivery or failure on an attached fragment lowers the shared
 * pendingImageCount, and the callback that brings it to zero calls onArticleImagesDone with the
 * listener and JSON it was built with. The count therefore has to equal the number of outstanding
 * requests for that call to happen exactly once.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.graphics.BitmapFactory
import android.util.Base64
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ArticleLoadListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import org.json.JSONObject

internal class ArticleImageCallback(private val fragment: TemplatePageFragment, private val caption: String, private val credit: String, private val isAdvert: Boolean, private val hasVideoIcon: Boolean, private val target: ArticleLoadListener, private val json: JSONObject) : IContentManager.IContentListener<ByteContent> {

    override fun deliverContent(content: ByteContent?) {
        val byteContent = content as ByteContent?
        try{
            // Once the fragment is detached, late deliveries are ignored: they neither lower the
            // counter nor trigger completion.
            if(fragment.isAdded){
                // The counter drops before the entry is built, so a decoding error below cannot
                // stop the count from reaching zero.
                fragment.pendingImageCount--
                val src = JSONObject()
                src.put("caption", caption)
                src.put("credit", credit)
                // Null content still produces an entry with only caption and credit, so each
                // delivery adds one item.
                if (byteContent != null) {
                    try{
                        (byteContent.content as ByteArray?)?.let { bytes ->
                            // Read only the image bounds, without decoding the pixels
                            val options = BitmapFactory.Options()
                            options.inJustDecodeBounds = true
                            // With inJustDecodeBounds set, no bitmap is returned and only outWidth
                            // and outHeight are filled; for bytes that are not a decodable image
                            // they stay -1.
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                            src.put("width", options.outWidth)
                            src.put("height", options.outHeight)
                            "data:image/jpg;base64,${Base64.encodeToString(bytes, Base64.NO_WRAP)}".let { urlSrc ->
                                src.put("url", urlSrc)
                                src.put("isAdvert", isAdvert)
                                src.put("link", "")
                                src.put("hasVideoIcon", hasVideoIcon)
                            }
                        }
                    }catch(ex: Throwable){
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TemplatePageFragment.logTag(), ex))
                    }
                }
                fragment.articleImages.put(src)
                // For example, with three images pending, the third callback to arrive sees 0 and
                // triggers completion.
                if(fragment.pendingImageCount == 0)
                    fragment.onArticleImagesDone(target, json)
            }
        }
        catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "TemplatePageFragment", ex))
        }
    }

    /**
     * Lowers the same counter without adding an entry, so the array can hold fewer items than were
     * requested. The error is reported whether or not the fragment is attached.
     */
    override fun failed(ex: ContentException) {
        try {
            if (fragment.isAdded) {
                fragment.pendingImageCount--
                if (fragment.pendingImageCount == 0)
                    fragment.onArticleImagesDone(target, json)
            }
        }
        catch (e: Throwable) {
            TODO("Not yet implemented")
        }
        ReaderManager.reportError(ex)
    }

}
