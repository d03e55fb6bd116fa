/*
 * Keeps published edition lists per list key, plus the editions downloaded, their templates,
 * contents and listeners, all in maps held for the manager's lifetime. An edition list is fetched
 * by building a URL from a template or a passed link. The URL's feed is read through the reader's
 * content manager and parsed into a PublishedEditionsModel. A DownloadPublishedEditionsListener
 * then gets the model, along with the key and the caller's listener. An edition download first
 * registers its listeners under the edition's publishedGuid. It then passes a
 * DownloadEditionListener relay to the lazily built download manager. Lookups by edition go
 * through publishedByKey, downloadedEditions and templates, which other code fills.
 */
package com.sollario.timessdk.sdk.published

import android.content.Context
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.data.parser.published.PublishedEditionsParser
import com.sollario.timessdk.sdk.SdkManager
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.ITemplateEditionListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.Listeners
import java.util.concurrent.Semaphore
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.sollario.timessdk.sdk.published.worker.PublishedEditionBackgroundDownloadWorker

/**
 * Keeps the published ("template") edition lists, per list key, and the editions downloaded or
 * being downloaded. Downloads go through [downloadManager].
 */
open class PublishedEditionsManager(val sdkManager: SdkManager) : IPublishedEditionsManager {

    /** One fetch at a time per list key. */
    class KeyLock {
        /**
         * A key in this set means a fetch for it is running; a null key is tracked like any other,
         * since HashSet allows null.
         */
        private val busy = HashSet<String?>()

        /**
         * Returns true only when the key was not already busy; synchronized on this lock so
         * concurrent acquire and release calls see one set state.
         */
        @Synchronized
        fun acquire(key: String?): Boolean = busy.add(key)

        @Synchronized
        fun release(key: String?) {
            // Once removed, the same key can be acquired again by the next fetch.
            busy.remove(key)
        }
    }

    /** Download rules; downloads are blocked only while offline. */
    inner class DownloadSettings {
        /**
         * Read afresh on each call, so the answer follows the current network state rather than
         * the state at construction.
         */
        fun isDownloadBlocked(): Boolean = sdkManager.isOffline
    }

    /**
     * Used as the source name in the ContentExceptions this class reports.
     */
    val tag: String = "PublishedEditionsManager"
    val logTag: String get() = tag
    fun getManagerClass(): String = tag

    /**
     * Falls back to the shared reader instance when the SDK manager has none assigned.
     */
    val readerManager: ReaderManager
        get() = sdkManager.readerManager ?: ReaderManagerInstance.getInstance()
    val context: Context
        get() = readerManager.applicationContext

    var appGuid: String? = null
    var accountGuid: String? = null
    /**
     * 15 × 60 × 1000 = 900000 ms, so 15 minutes.
     */
    var staleAfterMillis: Long = 15 * 60 * 1000L

    /**
     * Keyed by list key, which is the affinity guid when one was given, else the app guid; the two
     * getters below return this same map.
     */
    val editionsByKey = HashMap<String?, PublishedEditionsModel>()
    val editionsCache get() = editionsByKey
    val editionsMap: HashMap<String?, PublishedEditionsModel>? get() = editionsByKey
    val lastFetchTimes = HashMap<String?, Long>()
    val fetchTimes get() = lastFetchTimes
    val keyLock = KeyLock()
    val semaphores = HashMap<String?, Semaphore>()
    val pendingListeners = HashMap<String?, ArrayList<ITemplateEditionListener>>()
    val editionListeners = HashMap<String?, ArrayList<IPublishedEditionListener>>()
    val pendingLoads = HashSet<String?>()
    val contentModels = HashMap<String?, PublishedEditionContentModel?>()
    val editionModels = HashMap<String?, PublishedEditionsModel>()
    /**
     * Keyed by publishedGuid; getTemplateEdition casts the values, so a non-template collection
     * here reads back as null.
     */
    val templates: HashMap<String?, PageCollection>? = HashMap()
    val pagesCache: HashMap<String?, PageCollection>? = HashMap()
    /**
     * Keyed by publishedGuid; deleteEditionContent finds entries by object identity.
     */
    val downloadedEditions = HashMap<String?, PageCollection>()
    val publishedByKey = HashMap<String?, PublishedEdition>()
    val pendingEditions = ArrayList<PublishedEdition>()
    var selectedEdition: PublishedEdition? = null
    val settings = DownloadSettings()

    /**
     * Built on first use with whatever readerManager resolves to at that moment.
     */
    val downloadManager: PublishedEditionsDownloadManager by lazy { PublishedEditionsDownloadManager(readerManager) }

    override fun getEditions(appGuid: String?, accountGuid: String?): PublishedEditionsModel? {
        // Looks up the given guid, else the stored one; only when no guid was passed does a miss
        // fall back to an arbitrary held list. With appGuid null, a stored guid "A" that is absent
        // and a map holding "B", B's model is returned; with appGuid "X" absent, null.
        return editionsByKey[appGuid ?: this.appGuid] ?: if (appGuid == null) editionsByKey.values.firstOrNull() else null
    }

    /**
     * Downloads the edition list for [affinityGuid] (or [appGuid]) and hands it to [listener];
     * a second fetch of a key already being fetched is dropped.
     */
    fun fetchEditions(appGuid: String?, accountGuid: String?, affinityGuid: String?, contentOptions: ContentOptions?, listener: PublishedEditionsListener) {
        // The affinity guid wins as the key, so lists for different affinities of one app are kept
        // apart.
        val key = affinityGuid ?: appGuid
        // A link is not stored as the app guid, so later URL filling keeps using the last real
        // guid.
        if (appGuid != null && !appGuid.startsWith("http")) this.appGuid = appGuid
        if (accountGuid != null) this.accountGuid = accountGuid
        // A fetch whose key is already busy returns without calling the listener.
        if (!keyLock.acquire(key)) return
        val next = DownloadPublishedEditionsListener(this, key, contentOptions, listener)
        try {
            // Callers with a domain pass the domain's list link in place of the app guid.
            val link = appGuid?.takeIf { it.startsWith("http") }
            // A passed link replaces the resource URL template.
            var url = link ?: context.getString(R.string.urls_sdk_listPublishedEditions)
            // The application placeholder takes the stored guid, else the key, else empty; the
            // current millis as cache buster makes each request URL distinct.
            url = url.replace("{{{applicationGuid}}}", this.appGuid ?: key ?: "")
                .replace("{{{accountGuid}}}", this.accountGuid ?: "")
                .replace("{{{cacheBuster}}}", System.currentTimeMillis().toString())
            val options = contentOptions ?: ContentOptions()
            readerManager.contentManager?.getFeed(url, options, object : IContentManager.IContentListener<Feed> {
                override fun deliverContent(content: Feed?) {
                    // A feed with no content yields a null model, which is still passed on.
                    val input = content?.content as String?
                    val model = if (input != null) PublishedEditionsParser().parseAll(input) else null
                    next.onPublishedEditionsLoaded(model)
                }

                override fun failed(e: ContentException?) {
                    next.failed(e)
                }
            })
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, tag, t))
            // A thrown setup error is both reported and delivered to the listener as a failure.
            next.failed(ContentException(ContentException.Reason.EXCEPTION, tag, t))
        }
    }

    /**
     * Reorders the arguments: the domain becomes the affinity key and the application guid goes
     * first.
     */
    fun loadPublishedEditions(domain: String?, accountGuid: String?, applicationGuid: String?, options: ContentOptions?, listener: PublishedEditionsListener) {
        fetchEditions(applicationGuid, accountGuid, domain, options, listener)
    }

    fun loadEditions(listener: PublishedEditionsListener) {
        fetchEditions(appGuid, accountGuid, null, null, listener)
    }

    /**
     * Delivers only the cached list for the key, possibly null, and fetches nothing.
     */
    fun saveEditionsRecord(key: String?, listener: PublishedEditionsListener) {
        listener.onPublishedEditionsLoaded(editionsByKey[key])
    }

    fun listenersFor(publishedGuid: String?): List<IPublishedEditionListener>? = editionListeners[publishedGuid]

    fun getEditionListeners(publishedGuid: String?): List<IPublishedEditionListener>? = listenersFor(publishedGuid)

    fun findEditions(appGuid: String?, editionGuid: String?): PublishedEditionsModel? {
        // First searches every held list for one containing the edition guid; only when none
        // matches does it fall back to the list for appGuid.
        return editionsByKey.values.firstOrNull { model -> model.allEditions?.any { it.editionGuidValue == editionGuid } == true }
            ?: getEditions(appGuid)
    }

    fun getEditionsModel(appGuid: String?, editionGuid: String?): PublishedEditionsModel? = findEditions(appGuid, editionGuid)

    fun findEdition(editionGuid: String?, model: PublishedEditionsModel?): PublishedEdition? {
        // Matches either the edition guid or the published guid, so both identifiers find the same
        // edition.
        return model?.allEditions?.firstOrNull { it.editionGuidValue == editionGuid || it.publishedGuid == editionGuid }
    }

    fun findPublishedEdition(editionGuid: String?, model: PublishedEditionsModel?): PublishedEdition? = findEdition(editionGuid, model)

    /** The published edition saved under "editionGuid + epochPubDate". */
    fun findEdition(key: String?): PublishedEdition? = publishedByKey[key]

    fun getEdition(key: String?): PublishedEdition? = publishedByKey[key]

    fun getDownloadedEdition(publishedGuid: String?): PageCollection? = downloadedEditions[publishedGuid]

    fun getPublishedEdition(key: String?): PublishedEdition? = publishedByKey[key]

    fun findEditionByKey(key: String?): PublishedEdition? = publishedByKey[key]

    fun updatePublishedEdition(edition: PublishedEdition?, key: String?) {
        // A null edition leaves the map unchanged.
        if (edition != null) publishedByKey[key] = edition
    }

    fun saveEditionKey(edition: PublishedEdition, key: String?) {
        publishedByKey[key] = edition
    }

    fun getTemplateEdition(publishedGuid: String?): TemplateEdition? = templates?.get(publishedGuid) as? TemplateEdition

    fun findTemplateEdition(publishedGuid: String?): TemplateEdition? = getTemplateEdition(publishedGuid)

    fun getEditionContents(publishedGuid: String?): PublishedEditionContentModel? = contentModels[publishedGuid]

    fun contentsFor(id: String?): PublishedEditionContentModel? = contentModels[id]

    fun setCurrentEdition(edition: PublishedEdition?) {
        selectedEdition = edition
    }

    /** Adds [listener] for the edition and starts its download. */
    fun downloadEdition(edition: PublishedEdition, listener: IPublishedEditionListener?, templateListener: ITemplateEditionListener? = null, sync: Boolean = false): Boolean {
        if (listener != null) {
            // Listeners pile up per publishedGuid in an ArrayList, so one listener added twice is
            // called twice.
            editionListeners.getOrPut(edition.publishedGuid) { ArrayList() }.add(listener)
        }
        if (templateListener != null) {
            pendingListeners.getOrPut(edition.publishedGuid) { ArrayList() }.add(templateListener)
        }
        // The download reports to the edition's relay, which passes its events on to the listeners above and,
        // once the content is held, builds the template edition for the template listeners.
        val relay = DownloadEditionListener(edition, this, templateListener ?: object : ITemplateEditionListener {})
        // The boolean returned is the download manager's answer; sync is passed straight through.
        return downloadManager.downloadPublishedEdition(edition, relay, sync, false)
    }

    fun removeEdition(edition: PublishedEdition?, listener: IPublishedEditionListener?, templateListener: ITemplateEditionListener?): Boolean {
        if (edition == null) return false
        // Drops every listener registered for the edition, not only the ones passed in.
        editionListeners.remove(edition.publishedGuid)
        pendingListeners.remove(edition.publishedGuid)
        return downloadManager.removeEdition(edition, true, true)
    }

    /** Queues a background download of the edition (the newest one when [editionGuid] is null). */
    fun scheduleEditionDownload(context: Context, editionGuid: String?) {
        // The published guid comes from selectedEdition, not from this edition guid, so
        // setCurrentEdition must be called first for the worker to get it.
        val data = Data.Builder()
            .putString("editionguid", editionGuid)
            .putString("publishedGuid", selectedEdition?.publishedGuid)
            .build()
        val request = OneTimeWorkRequest.Builder(PublishedEditionBackgroundDownloadWorker::class.java)
            .setInputData(data)
            .build()
        // WorkManager runs the request later, independent of this call returning.
        WorkManager.getInstance(context).enqueue(request)
    }

    /** Loads the template edition of a downloaded edition, when there is one. */
    fun loadTemplate(edition: PublishedEdition, listener: ITemplateEditionListener) {
        // When no template is held for the edition, the listener is never called.
        getTemplateEdition(edition.publishedGuid)?.let { listener.onTemplateEditionLoaded(it) }
    }

    fun fetchEditionContent(edition: PublishedEdition, onLoaded: (String?) -> Unit) {
        // Calls back at once, on the calling thread, with the edition's publishedGuid.
        onLoaded(edition.publishedGuid)
    }

    fun saveCollection(collection: PageCollection, listener: Listeners.CompleteFailedListener) {
        // The inserted collection handed back is ignored; only success or failure reaches the
        // listener.
        readerManager.contentManager?.insertEdition(collection, object : IContentManager.IContentListener<PageCollection> {
            override fun deliverContent(content: PageCollection?) {
                listener.complete()
            }

            override fun failed(e: ContentException?) {
                listener.failed()
            }
        })
    }

    fun deleteEdition(context: Context?, publishedGuid: String?, listener: Listeners.CompleteFailedListener?) {
        val collection = downloadedEditions[publishedGuid]
        // An edition not held as downloaded reports failure without touching any map.
        if (collection != null) deleteEditionContent(collection, listener) else listener?.failed()
    }

    /** A new version of an edition: the pages held of the earlier one go, so the download fetches the new pages. */
    fun downloadPages(context: Context?, publishedGuid: String?, listener: Listeners.CompleteFailedListener?) {
        deleteEdition(context, publishedGuid, listener)
    }

    fun deleteEdition(collection: PageCollection, listener: Listeners.CompleteFailedListener?) {
        deleteEditionContent(collection, listener)
    }

    fun deleteEditionContent(collection: PageCollection, listener: Listeners.CompleteFailedListener?) {
        // The entry is found by identity; if none holds this collection, the key is null and only
        // a null-keyed entry, if any, is removed, yet complete is still called.
        val key = downloadedEditions.entries.firstOrNull { it.value === collection }?.key
        downloadedEditions.remove(key)
        pagesCache?.remove(key)
        listener?.complete()
    }
}
