/*
 * Second stage of the preview edition chain. It matches the downloaded template editions by id
 * against the published editions model and keeps those the model does not mark as current. It then
 * caches the survivors under cacheKey and forwards them to the wrapped listener. Failures pass
 * straight through.
 */
package com.sollario.timessdk.sdk

import android.text.TextUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.data.model.PublishedEditionsModelItem
import com.sollario.timessdk.util.ListEditionsListener

/** A listener that forwards a filtered list of editions back to the client. Editions whose cache
 * value is zero or matches the published edition's last updated timestamp are left out.  */
class PublishedEditionsObtainedListener(val model: PublishedEditionsModel, val sdkManager: SdkManager, val cacheKey: String?,
                                        val listener: ListEditionsListener) : ListEditionsListener {

    override fun onEditionsLoaded(editions: List<*>?) {
        // Entries that are not TemplateEdition are dropped, and a null input stays null all the
        // way to the listener.
        val editions = editions?.filterIsInstance<TemplateEdition>()
        val downloadMap: MutableMap<String, PublishedEditionsModelItem> = LinkedHashMap()
        val publishedMap: MutableMap<String?, PublishedEdition> = LinkedHashMap()
        // Builds an id lookup over every published edition of every model item; editions without
        // an id are skipped, and a later duplicate id overwrites an earlier one.
        model.forEach {
            it.editions?.forEach { edition->
                edition?.id?.also { key ->
                    publishedMap[key] = edition
                    downloadMap[key] = it
                }
            }
        }
        // Editions whose id is absent from the model are always kept.
        val filteredEditions = editions?.filter { position ->
            val publicationEdition = publishedMap[position.id]
            // The cache value is compared with the timestamp both as is and multiplied by 1000.
            // For example, cache 1700 against a lastUpdatedTimestamp of 1700000 matches on the
            // second test, so that edition is dropped. A null timestamp drops an edition only when
            // its cache is 0.
            !(publicationEdition != null && (
                    (0L == position.cache.toLong()
                            || (publicationEdition.lastUpdatedTimestamp != null
                            && position.cache.toLong() == publicationEdition.lastUpdatedTimestamp))
                            || (publicationEdition.lastUpdatedTimestamp != null
                            && position.cache.toLong() * 1000 == publicationEdition.lastUpdatedTimestamp)))
        }
        // A failing cache write is reported but does not stop the listener from being called.
        try {
            // A null or empty key, or an empty or null result, skips caching, yet the listener is
            // still called, possibly with null or an empty list.
            if (cacheKey != null && !TextUtils.isEmpty(cacheKey) && !filteredEditions.isNullOrEmpty()) {
                sdkManager.editionsCache?.put(cacheKey, filteredEditions)
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, sdkManager.javaClass.simpleName, throwable))
        }
        listener.onEditionsLoaded(filteredEditions)
    }

    override fun failed(ex: ContentException?) {
        listener.failed(ex)
    }
}
