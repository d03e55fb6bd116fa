/*
 * Receives one cached article image for SdkPublishedTemplatePageFragment and writes its pixel size
 * and a base64 data URL into that image's JSON entry. Both success and failure decrement the
 * fragment's shared pendingImageCount. Whichever callback brings the count to zero calls
 * onArticleImagesDownloaded with the stored callback and article JSON, so each listener created
 * has to report back for the page to finish.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import com.sollario.reader_sdk.component.listener.TemplateGenerationListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

class ArticleImageListener(val fragment: SdkPublishedTemplatePageFragment, val imageJson: JSONObject, val callback: TemplateGenerationListener?, val articleJson: JSONObject?): ICacheManager.CacheDaoListener {
    override fun success(cachedObject: CachedObject?) {
        try {
            // Decremented before decoding so that a decode error still counts this image as
            // finished.
            fragment.pendingImageCount--
        try {
            if(cachedObject != null) {
                val byteArray = fragment.readerManager?.cacheManager?.getCachedBytesFromDisk(cachedObject)
                if(byteArray != null) {
                    val options = BitmapFactory.Options()
                    // Bounds-only decoding fills outWidth and outHeight without building a bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)
                    imageJson.put("width", options.outWidth)
                    imageJson.put("height", options.outHeight)
                    // The whole file is embedded inline, so the page needs no further request for
                    // it; the type is labelled jpg whatever the bytes actually hold.
                    val url = "data:image/jpg;base64," + Base64.encodeToString(byteArray, Base64.NO_WRAP)
                    imageJson.put("url", url)
                }
            }
        }
        catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, SdkPublishedTemplatePageFragment.getLogTag(), e))
        }
        if(fragment.pendingImageCount == 0)
            fragment.onArticleImagesDownloaded(callback, articleJson)
        } catch (e: Throwable) {
            e.printStackTrace()
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, e
                )
            )
        }
    }

    override fun failure(s: String?, e: ContentException?) {
        Log.e("Morgan", "Failed: $s")
        fragment.pendingImageCount--
        if(fragment.pendingImageCount == 0)
            fragment.onArticleImagesDownloaded(callback, articleJson)
    }
}
