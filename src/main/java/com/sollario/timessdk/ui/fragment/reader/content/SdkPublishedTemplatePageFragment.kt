/*
 * Adapts the template page for published editions. Article images are fetched from the local cache
 * by hash and embedded as JSON entries. Logo hashes are mapped to URLs from the edition contents,
 * and popups use PublishedTemplateWebViewFragment. Each image's JSON is appended to articleImages
 * before its cache lookup starts, and ArticleImageListener later fills that same object in place.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import com.sollario.reader_sdk.component.listener.TemplateGenerationListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment
import com.sollario.reader_sdk.fragment.page.popup.PopupWebViewFragment
import com.sollario.timessdk.SdkManagerInstance
import org.json.JSONObject

open class SdkPublishedTemplatePageFragment : SdkTemplatePageFragment() {
    final override fun downloadArticleImage(
        imageHash: String?,
        imageCaption: String?,
        imageCredit: String?,
        isAdvert: Boolean,
        hasVideoIcon: Boolean,
        articleJsonItem: JSONObject?,
        callbackRouter: TemplateGenerationListener?
    ) {
        try {
            val imageJson = JSONObject()
            imageJson.put("caption", imageCaption)
            imageJson.put("credit", imageCredit)
            imageJson.put("isAdvert", isAdvert)
            imageJson.put("link", "")
            imageJson.put("hasVideoIcon", hasVideoIcon)
            // Appended now so the entry keeps its call-order position in articleImages, even
            // though url, width and height arrive later.
            articleImages.put(imageJson)
            if(imageHash != null) {
                readerManager?.cacheManager?.getCachedObjectByUrl(imageHash,
                    ArticleImageListener(this@SdkPublishedTemplatePageFragment, imageJson, callbackRouter, articleJsonItem))
            }
            else
                super.downloadArticleImage(imageHash, imageCaption, imageCredit, isAdvert, hasVideoIcon, articleJsonItem, callbackRouter)
        }
        catch (e: Throwable){
            e.printStackTrace()
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
            // Any error falls back to the parent's download path.
            super.downloadArticleImage(imageHash, imageCaption, imageCredit, isAdvert, hasVideoIcon, articleJsonItem, callbackRouter)
        }
    }

    final override fun getWebViewFragment(): PopupWebViewFragment {
        return PublishedTemplateWebViewFragment()
    }

    final override fun onDestroy() {
        super.onDestroy()
        try {
            ReaderManagerInstance.getInstance().actionManager.removeObserver(this)
        }
        catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    final override fun resolveLogoUrl(url: String?): String? {
        try {
            // The hash match ignores case. A URL with no match yields null rather than the
            // original URL, which is returned only after an exception, such as a null
            // mEditionGuid.
            return SdkManagerInstance.sdkManager?.publishedEditionsManager?.getEditionContents(mEditionGuid!!)?.firstOrNull { url != null && it.getHash() != null && url.equals(it.getHash(), true) }?.getUrl()
        }
        catch (e: Throwable){
            e.printStackTrace()
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return url
    }

    companion object{
        fun getLogTag(): String? {
            return PopupPageFragment.TAG
        }
    }
}
