package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.PublishedEditionsListener

/**
 * Source of the published editions list, optionally scoped by app and account guid.
 */
interface IPublishedEditionsManager {
    fun getEditions(appGuid: String? = null, accountGuid: String? = null): PublishedEditionsModel?
}

/**
 * Thin wrapper that forwards to fetchEditions, defaulting content options to a fresh instance.
 */
fun PublishedEditionsManager.fetchEditionList(
    appGuid: String? = null,
    accountGuid: String?, affinityGuid: String?, contentOptions: ContentOptions? = ContentOptions(),
    listener: PublishedEditionsListener) {
    fetchEditions(appGuid, accountGuid, affinityGuid, contentOptions, listener)
}

/**
 * Re-fetches the published editions list if the cached one is stale (TTL elapsed).
 *
 * @param affinityGuid Key of the cached editions list; when empty, the cached list holding the edition is used
 * @param listener Callback for success/failure
 * @param editionGuid Guid of the edition to look up
 * @return true if a refresh fetch was kicked off, false if fetch was skipped or failed
 */
fun PublishedEditionsManager.refreshEditionList(affinityGuid: String? = null,
                                                listener: PublishedEditionsListener,
                                                editionGuid: String?):Boolean {
    // May be replaced below by the key of the cached list that contains editionGuid.
    var editionsKey = affinityGuid

    try {
        if (accountGuid == null) {
            accountGuid = null
        }

        val currentTime = System.currentTimeMillis()

        // Without a key, take the cached list that holds the edition
        if (editionsKey.isNullOrEmpty()) {
            // If several cached lists hold the edition, the last match in iteration order wins.
            for (key in editionsByKey.keys) {
                if (editionsByKey[key]?.allEditions?.find { it.editionGuidValue == editionGuid } != null) {
                    editionsKey = key
                }
            }
        }

        // Check if cache is stale based on TTL
        val lastFetch = lastFetchTimes[editionsKey]
        // With no recorded fetch the age is 0, so a list never fetched counts as fresh and no
        // refresh runs.
        val cacheAge = currentTime - (lastFetch ?: currentTime)
        // Strict comparison, so an age exactly equal to staleAfterMillis is still fresh.
        val isCacheStale = cacheAge > staleAfterMillis

        if (!isCacheStale) {
            return false
        }

        // The first edition of the cached list is taken as the latest, falling back to the last
        // viewed edition from preferences.
        val editions = getEditions(editionsKey)?.allEditions
        val lastEditionGuid = editions?.firstOrNull()?.editionGuidValue
            ?: ReaderManagerInstance.getInstance().preferenceManager.lastViewedEdition

        // Null when the edition is not in the cached list or editionGuid is null.
        var documentGuid:String? = editions?.find { it.editionGuidValue == editionGuid }?.publishedGuid

        // Cache is stale - perform refresh fetch
        fetchEditions(appGuid, accountGuid, editionsKey, null,
            EditionRefreshListener(this, lastEditionGuid, editionGuid, documentGuid, listener)
        )

        // True only means the fetch started; the result arrives through the refresh listener.
        return true

    } catch (e: Throwable) {
        // Errors are reported but not passed to the listener, and the method returns false.
        val findMessage = ContentException(ContentException.Reason.EXCEPTION, tag, e)

        //Report
        ReaderManager.reportError(findMessage)
    }
    return false
}
