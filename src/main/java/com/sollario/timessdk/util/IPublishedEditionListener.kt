/*
 * Defines edition callbacks whose first six methods forward by default to four empty ones, so
 * either name can be overridden. onEditionDownloaded reaches onDownloadComplete through
 * onEditionClassSelected, and onUpdated passes through onContentUpdated. Overriding a middle link
 * stops the chain.
 */
package com.sollario.timessdk.util

import com.sollario.reader_sdk.component.listener.BaseListener
import com.sollario.timessdk.data.model.PublishedEditionContentModel

interface IPublishedEditionListener : BaseListener {
    fun onContentLoaded(content: PublishedEditionContentModel?) { onContentModelLoaded(content) }
    fun onEditionClassSelected(clazz: Class<*>?) { onDownloadComplete(clazz) }
    fun onEditionDownloaded(clazz: Class<*>?) { onEditionClassSelected(clazz) }
    /**
     * Percent is p*100/sP when sP > 0, otherwise p unchanged; for example, p=3 and sP=12 gives 25.
     */
    fun onPageSelected(an: String?, p: Int, sP: Int, pC: Int, cC: Int) { onDownloadProgress(an, if (sP > 0) p * 100 / sP else p, pC, sP, cC) }
    fun onContentUpdated(content: PublishedEditionContentModel?) { onContentModelUpdated(content) }
    fun onUpdated(content: PublishedEditionContentModel?) { onContentUpdated(content) }

    // The same events under the names the reader screens use.
    fun onContentModelLoaded(publishedEditionContentModel: PublishedEditionContentModel?) {}
    fun onContentModelUpdated(model: PublishedEditionContentModel?) {}
    fun onDownloadComplete(aClass: Class<*>?) {}
    fun onDownloadProgress(editionGuid: String?, percentComplete: Int, complete: Int, total: Int, processed: Int) {}
}
