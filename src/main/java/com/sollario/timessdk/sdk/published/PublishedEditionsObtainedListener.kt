/*
 * Before passing an editions model on, runs a one-time cache update that is guarded by an internal
 * preference flag. For every resource entry of every edition the manager holds, it registers a
 * CachedObject that points at that edition's persistent directory. It then clears the flag, so
 * later calls skip straight to the listener.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.PublishedEditionsListener

internal class PublishedEditionsObtainedListener(val manager: PublishedEditionsManager,
                                                 val listener: PublishedEditionsListener) : PublishedEditionsListener {

    override fun onPublishedEditionsLoaded(editionsModel: PublishedEditionsModel?) {
        //Update cache to new version if required..
        if (ReaderPreferences.getInternalPrefs()?.getBoolean("7.3.6_cacheUpdate", true) == true) {

            // This walks the manager's stored editions, not the editionsModel passed in.
            manager.getEditions()?.allEditions?.forEach { edition ->
                edition.id?.let { id ->

                    //Get edition resources
                    manager.contentsFor(id)?.let { s ->
                        val readerManager = manager.readerManager

                        // Only entries whose getIsResource() returns true are included; a null
                        // result counts as not a resource.
                        val resourceList = s.filter { it.getIsResource() == true }

                        resourceList.forEach {
                            val dirPath = readerManager.getPathManager()?.getPersistentDirFor(edition.publicationGuid, edition.editionGuidValue, edition.publishedGuid)
                            val lockDir = readerManager.getPathManager()?.getPersistentDirFor(edition.accountGUID)

                            val url = it.getUrl().toString()
                            // The filename and hashedUrl fields both get the hashed name of the
                            // same URL.
                            val filename = readerManager.getCacheManager()?.getHashedName(url)

                            val cachedObject = CachedObject()
                            cachedObject.key = url
                            cachedObject.filename = filename
                            cachedObject.hashedUrl = readerManager.getCacheManager()?.getHashedName(url)
                            cachedObject.url = url
                            cachedObject.setIsFromCache(true)
                            cachedObject.dirPath = dirPath

                            // The lock directory comes from the account GUID, while dirPath points
                            // at the edition's own persistent directory.
                            readerManager.getCacheManager()?.updateCache(cachedObject, lockDir, filename, null)
                        }
                    }
                }
            }

            // The flag is written only after the loop finishes. If the loop throws, the flag stays
            // set and the listener is not called from here.
            ReaderPreferences.addInternalPref("7.3.6_cacheUpdate", false)
        }

        // The listener receives the original model whether or not the update ran.
        listener.onPublishedEditionsLoaded(editionsModel)
    }

    override fun failed(ex: ContentException?) {
        listener?.failed(ex)
    }
}
