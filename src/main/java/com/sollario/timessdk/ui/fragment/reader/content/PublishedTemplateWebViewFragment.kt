/*
 * Serves a web view's resource requests from files already cached on disk for a published edition.
 * setupArguments has to run first: it resolves the edition from the edition id argument and
 * derives two directories, one for the account and one for the publication, edition and published
 * guid. getResponse asks the parent class first. Only when that returns nothing and the content
 * type is not webview does it choose a directory by matching the URL against the edition's guids.
 * It then reads the file through loadCachedResponse and falls back once to the edition directory.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.WebResourceResponse
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.Consts
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import java.io.ByteArrayInputStream
import java.io.File
import java.util.HashMap

open class PublishedTemplateWebViewFragment: TemplateWebViewFragment() {
    /**
     * Cleared in onDestroy, after which loadCachedResponse gets no hashed name and returns null.
     */
    var cacheManager: ICacheManager? = null
    var edition: PublishedEdition? = null
    var baseDir: String? = null
    var editionDir: String? = null
    final override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        try {
            if(args != null){
                cacheManager = SdkManagerInstance.sdkManager?.readerManager?.cacheManager
                mEditionGuid = args.get("arg_edition_id") as? String
                if(mEditionGuid != null) {
                    edition = SdkManagerInstance.sdkManager?.publishedEditionsManager?.let { it.findEdition(mEditionGuid!!, it.getEditions()) }
                    val publishedEdition = edition
                    // When no edition is found, both directories become empty strings, which
                    // getResponse treats as having no cache directory.
                    baseDir = if (publishedEdition == null) "" else SdkManagerInstance.sdkManager?.readerManager?.pathManager?.getPersistentDirFor(publishedEdition.accountGUID)
                    editionDir = if (publishedEdition == null) "" else SdkManagerInstance.sdkManager?.readerManager?.pathManager?.getPersistentDirFor(publishedEdition.publicationGuid, publishedEdition.editionGuidValue, publishedEdition.publishedGuid)
                }
            }
        }
        catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    final override fun getResponse(url: String?): WebResourceResponse? {
        var response = super.getResponse(url)
        try {
            if(url != null && response == null && mContentType != "webview"){
                // Edition assets live in the edition directory, everything else in the shared one
                val dirName: String? = if (listOf(edition?.publicationGuid, edition?.editionGuidValue, edition?.publishedGuid).any { it != null && url.contains(it) }) editionDir else baseDir
                if(dirName?.isNotEmpty() == true) {
                    response = loadCachedResponse(url, dirName!!)
                    // A miss in baseDir gets one retry in editionDir; a miss in editionDir is
                    // final because baseDir was never chosen for that URL.
                    if(editionDir != null && response == null){ //Failed
                        if(dirName == baseDir) //Last attempt
                            response = loadCachedResponse(url, editionDir!!)
                        else if(Consts.isDebug)
                            Log.e("Morgan", "File not exists: $url")
                    }
                } else if(Consts.isDebug)
                    Log.e("Morgan", "Cache dir name empty: $url")
            }
        }
        catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        return response
    }

    fun loadCachedResponse(
        url: String?,
        dirName: String
    ): WebResourceResponse? {
        try {
            // Files are stored under a hashed name of their URL, and that name is appended to
            // dirName with no separator added.
            val subUrl = cacheManager?.getHashedName(url)
            if (!TextUtils.isEmpty(subUrl)) {
                val file = File(dirName + subUrl)
                if (file.exists()) {
                    // Only .js and .css get specific types; any other file, images included, is
                    // served as octet-stream.
                    var mimeType: String = "application/octet-stream"
                    if (url?.endsWith(".js") == true)
                        mimeType = "application/javascript"
                    else if (url?.endsWith(".css") == true)
                        mimeType = "text/css"
                    val headers: MutableMap<String, String> = HashMap()
                    // Lets page scripts read the served bytes across origins.
                    headers["Access-Control-Allow-Origin"] = "*"
                    return WebResourceResponse(
                        mimeType,
                        "UTF-8",
                        200,
                        "OK",
                        headers,
                        ByteArrayInputStream(cacheManager!!.getCachedBytesFromDisk(file.absolutePath, false))
                    )

                }
            }
        }
        catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return null
    }

    final override fun onDestroy() {
        cacheManager = null
        super.onDestroy()
    }
}
