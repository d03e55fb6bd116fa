/*
 * Declares the contract for downloading a published edition. Callers can ask whether a download is
 * running and whether any edition guids remain. They start a download with the content, parser,
 * path and cache managers, and results come back through the given listener.
 */
package com.sollario.timessdk.sdk.published

import android.app.Application
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.IPathManager
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.parser.IParserManager
import com.sollario.timessdk.data.model.PublishedEdition
import java.util.ArrayList
import com.sollario.timessdk.util.IPublishedEditionListener

interface IPublishedEditionDownloader {

    fun isDownloading():Boolean
    /**
     * The guid list is nullable, and what null or empty means is left to implementers.
     */
    fun hasEditionsToDownload(editionsToDownload: ArrayList<String>?):Boolean
    fun downloadPublishedEdition(application: Application,
                                 publishedEdition: PublishedEdition,
                                 contentManager: IContentManager,
                                 parserManager: IParserManager,
                                 pathManager: IPathManager,
                                 cacheManager: ICacheManager,
                                 downloadCallback: IPublishedEditionListener)
}
