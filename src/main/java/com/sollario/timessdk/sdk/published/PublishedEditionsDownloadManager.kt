/*
 * Queues and runs downloads of published editions one at a time, and passes each download's
 * callbacks on to listeners registered per edition guid. downloadPublishedEdition starts a
 * downloader when no edition is current; otherwise it adds the edition to pendingEditions. The
 * downloader's callbacks relay to editionListeners, and completion or failure calls
 * downloadNextPending, which pops the next queued edition. currentEdition, pendingEditions,
 * downloaders and editionListeners are plain unsynchronized collections shared by all these
 * methods and callbacks. The class also fetches the list of published editions from a feed URL,
 * parses it, and hands the result to a listener stored by application guid. Completed downloads
 * get a timestamp in shared preferences.
 */
package com.sollario.timessdk.sdk.published

import android.content.Context
import com.dorbeza.R
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.parser.published.PublishedEditionsParser
import com.sollario.timessdk.sdk.UnpublishedEditionDownloader
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.NetworkUtils
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Stack

/**
 * Most public methods catch Throwable and report it through ReaderManager.reportError, then return
 * false or do nothing instead of throwing.
 */
open class PublishedEditionsDownloadManager : IPublishedEditionsDownloadManager {

    private val readerManager: IReaderManager
    /**
     * Keyed by the applicationGuid passed to downloadPublishedEditions. Insertion order is kept,
     * and a later listener for the same key replaces the earlier one.
     */
    private val publicationListeners: LinkedHashMap<String?, PublishedEditionsListener> = LinkedHashMap()
    /**
     * Per-edition listener lists keyed by publishedGuid. An entry can remain with an empty list
     * after clear(), and a null key is allowed.
     */
    val editionListeners: HashMap<String?, ArrayList<IPublishedEditionListener>?> = HashMap()
    /**
     * Holds the downloader of each edition started by downloadPublishedEdition until it finishes
     * or is removed. While a key is present and nothing is current, a repeat request for that guid
     * returns false.
     */
    private val downloaders: HashMap<String?, IPublishedEditionDownloader?> = HashMap()

    /**
     * The edition whose downloader was started last. While it is non-null, requests for other
     * editions are queued instead of started.
     */
    private var currentEdition: PublishedEdition? = null
    /**
     * Used as a first-in, first-out queue through the reverse/push/reverse steps in
     * downloadPublishedEdition, because pop takes from the end.
     */
    private val pendingEditions = Stack<PublishedEdition>()

    constructor(mReaderManager: ReaderManager) {
        this.readerManager = mReaderManager
    }

    /**
     * Returns true only when the listener was newly added, and false for one already present. The
     * list is written back to the map, so the first listener creates the entry.
     */
    fun addEditionListener(editionGuid: String?, listener: IPublishedEditionListener): Boolean {
        try {
            var listeners = editionListeners[editionGuid]
            if (listeners == null) listeners = ArrayList()
            if (!listeners.contains(listener)) {
                listeners.add(listener)
                listeners.trimToSize()
                editionListeners[editionGuid] = listeners
                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }

        return false
    }

    /**
     * Returns true whenever the guid has an entry, even if the listener was not in the list. The
     * entry itself is kept, possibly empty.
     */
    fun removeEditionListener(editionGuid: String?, listener: IPublishedEditionListener): Boolean {
        try {
            if (editionListeners.containsKey(editionGuid)) {
                val listeners = editionListeners[editionGuid]
                listeners?.remove(listener)
                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }

        return false
    }

    /** Stops passing the edition's download status on to its listeners; with removeCache or remove also drops the edition. */
    fun unListenForDownloadStatus(edition: PublishedEdition, removeCache: Boolean, remove: Boolean) {
        // Clears the list but leaves the entry. hasEditionListeners therefore still sees it, and
        // downloader callbacks find no one to notify.
        editionListeners[edition.publishedGuid]?.clear()
        if (removeCache || remove) removeEdition(edition, removeCache, remove)
    }

    /**
     * Returns true for any edition with a non-null publishedGuid, and false when that guid is null
     * or an exception is caught. Listeners are dropped only when removeCache or remove is set. The
     * downloader entry and queue position are cleared in every non-null case.
     */
    fun removeEdition(edition: PublishedEdition, removeCache: Boolean, remove: Boolean): Boolean {
        try {
            val editionGuid = edition.publishedGuid
            if (editionGuid != null) {
                if (removeCache || remove) {
                    if (editionListeners.containsKey(editionGuid)) {
                        val listeners = editionListeners[editionGuid]
                        listeners?.clear()
                        editionListeners.remove(editionGuid)
                    }
                }

                if (downloaders.containsKey(editionGuid)) {
                    val downloader = downloaders[editionGuid]
                    downloader?.isDownloading()
                    downloaders.remove(editionGuid)
                }

                // Only removeCache asks for the stored content to be deleted, by sending a
                // DELETE_EDITION action through the reader manager's action manager.
                if (removeCache) {
                    val deleteAction = Action()
                    deleteAction.setName(Action.ActionName.DELETE_EDITION)
                    deleteAction.addParam(Action.ActionParam.EDITION_GUID, editionGuid)
                    deleteAction.addParam(Action.ActionParam.EDITION, edition)
                    deleteAction.addParam(Action.ActionParam.APPLICATION_GUID, edition.applicationGuid)
                    deleteAction.addParam(Action.ActionParam.PUBLISHED_DATE, edition.datePublished)
                    deleteAction.addParam(Action.ActionParam.DATE, SdkManagerInstance.sdkManager?.formatDate(edition.date))
                    val cmsNotifyManager = readerManager.actionManager
                    cmsNotifyManager?.notify(deleteAction)
                }

                // Removes at most one queued copy. downloadPublishedEdition keeps each guid in the
                // queue only once.
                val pendingEdition = pendingEditions.firstOrNull { it.publishedGuid == editionGuid }
                if (pendingEdition != null) {
                    pendingEditions.remove(pendingEdition)
                }

                // Compares by publishedGuid, whereas downloadPublishedEdition compares the current
                // and new editions by id.
                if (currentEdition?.publishedGuid == edition.publishedGuid) {
                    //download another
                    downloadNextPending()
                } else {
                    if (pendingEditions.isEmpty()) {
                        currentEdition = null
                    }
                }
                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }

        return false
    }

    /**
     * Clears currentEdition first, so the downloadPublishedEdition call for the popped edition
     * takes the start branch rather than queuing it again. Popped editions start with no new
     * listener, sync false and isPreview false, so they get a PublishedEditionDownloader. If the
     * popped guid is still in downloaders, nothing starts and currentEdition stays null.
     */
    fun downloadNextPending() {
        try {
            currentEdition = null
            if (pendingEditions.isNotEmpty()) {
                downloadPublishedEdition(pendingEditions.pop(), null,false, false)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }

    fun removePublicationListener(publicationGuid: String?) {
        if (publicationListeners.containsKey(publicationGuid)) {
            publicationListeners.remove(publicationGuid)
        }
    }

    /**
     * Returns true when the edition was queued, was already current, or had its downloader
     * started. Returns false when the guid is null, when the guid already has a downloader while
     * nothing is current, or on an exception. The listener is registered before any branch, so a
     * queued edition's listener waits until its download runs.
     */
    fun downloadPublishedEdition(publishedEdition: PublishedEdition, editionListener: IPublishedEditionListener?, sync: Boolean, isPreview: Boolean): Boolean {
        try {

            val editionGuid = publishedEdition.publishedGuid
            if (editionGuid != null) {
                if (editionListener != null) {
                    this.addEditionListener(editionGuid, editionListener)
                }

                if (currentEdition != null) {
                    // Example: with A current, requests for B and then C leave pendingEditions as
                    // [C, B], and pop takes B first. A repeat request for B removes it first,
                    // giving [B, C], so B moves behind C.
                    if (currentEdition?.id != publishedEdition.id) {

                        //Add Current Edition to Pending List
                        val pendingEdition = pendingEditions.firstOrNull { it.publishedGuid == publishedEdition.publishedGuid }
                        if (pendingEdition != null) {
                            pendingEditions.remove(pendingEdition)
                        }
                        Collections.reverse(pendingEditions)
                        pendingEditions.push(publishedEdition)
                        Collections.reverse(pendingEditions)
                        return true
                    }
                    // For the same id as the current edition nothing is queued. The call still
                    // reports true, and the listener added above stays registered under this guid.
                    return true
                } else if (downloaders.containsKey(editionGuid)) {
                    //Already downloading
                } else {
                    // Set before the downloader runs, so requests made from inside its callbacks
                    // are queued.
                    currentEdition = publishedEdition
                    // Choosing the downloader: isPreview wins. Otherwise sync=false gives
                    // PublishedEditionDownloader, and sync=true gives it only when the SDK
                    // manager's isNext is true, else UnpublishedEditionDownloader. A null SDK
                    // manager counts as isNext false.
                    val isNext = SdkManagerInstance.sdkManager?.isNext == true
                    val downloader =
                            when {
                                isPreview -> UnpublishedEditionDownloader::class.java.newInstance()
                                ((sync) && (isNext)) -> PublishedEditionDownloader::class.java.newInstance()
                                (!(sync)) -> PublishedEditionDownloader::class.java.newInstance()
                                else ->
                                    UnpublishedEditionDownloader::class.java.newInstance()
                            }
                    downloaders[editionGuid] = downloader
                    val downloadManager = this
                    // The anonymous listener relays each callback to the listeners registered for
                    // this guid when the callback fires. Listeners added while the download runs
                    // therefore also receive later events.
                    downloader!!.downloadPublishedEdition(readerManager.applicationContext, publishedEdition, ReaderManagerInstance.getInstance().contentManager, ReaderManagerInstance.getInstance().parserManager,
                            ReaderManagerInstance.getInstance().pathManager, ReaderManagerInstance.getInstance().cacheManager, object: IPublishedEditionListener {
                        override fun onContentUpdated(editionContentModel: PublishedEditionContentModel?) {
                            try {
                                if (editionListeners.containsKey(editionGuid)) {
                                    val listeners = editionListeners[editionGuid]
                                    if (listeners != null) {
                                        for (listener in listeners) {
                                            listener.onContentUpdated(editionContentModel)
                                        }
                                    }
                                }
                            } catch (t: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, downloadManager.javaClass.simpleName, t))
                            }
                        }

                        override fun onContentLoaded(editionContentModel: PublishedEditionContentModel?) {
                            downloadManager.dispatchContent(editionGuid, editionContentModel)
                        }

                        // Treated as completion. Listeners receive the class once and are cleared,
                        // a DOWNLOAD_EDITION_FINISHED action is sent, the listener and downloader
                        // entries are removed, and the timestamp is saved. All of this happens
                        // only if the guid still has a listener entry; downloadNextPending runs
                        // either way.
                        override fun onEditionClassSelected(editionClass: Class<*>?) {
                            try {
                                if (editionListeners.containsKey(editionGuid)) {
                                    val listeners = editionListeners[editionGuid]
                                    if (listeners != null) {
                                        for (listener in listeners) {
                                            listener.onEditionClassSelected(editionClass)
                                        }
                                        listeners.clear()
                                    }

                                    //Notify that the edition has downloaded
                                    val action = Action(Action.ActionName.DOWNLOAD_EDITION_FINISHED, downloadManager.javaClass.simpleName)
                                    action.addParam(Action.ActionParam.EDITION_GUID, publishedEdition.editionGuidValue)
                                    action.addParam(Action.ActionParam.EDITION_NAME, publishedEdition.name)
                                    action.addParam(Action.ActionParam.DATE, SdkManagerInstance.sdkManager?.formatDate(publishedEdition.date))
                                    action.addParam(Action.ActionParam.PUBLICATION_GUID, publishedEdition.pubGuid)
                                    action.addParam(Action.ActionParam.APPLICATION_GUID, publishedEdition.applicationGuid)
                                    action.addParam(Action.ActionParam.PUBLISHED_DATE, publishedEdition.datePublished)
                                    action.addParam(Action.ActionParam.PUBLICATION_NAME, readerManager.getPublicationNameFromGuid(publishedEdition.publicationGuid))
                                    val cmsNotifyManager = SdkManagerInstance.sdkManager?.readerManager?.actionManager
                                    cmsNotifyManager?.notify(action)

                                    editionListeners.remove(editionGuid)
                                    downloaders.remove(editionGuid)

                                    downloadManager.saveDownloadTimestamp(publishedEdition)
                                }
                            } catch (t: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, downloadManager.javaClass.simpleName, t))
                            }

                            downloadNextPending()
                        }

                        // Looks up listeners by the guid the downloader passes in, which shadows
                        // the captured editionGuid.
                        override fun onPageSelected(editionGuid: String?, page: Int, section: Int, pageCount: Int, sectionPageCount: Int) {
                            try {
                                if (editionListeners.containsKey(editionGuid)) {
                                    val listeners = editionListeners[editionGuid]
                                    if (listeners != null) {
                                        for (listener in listeners) {
                                            listener.onPageSelected(editionGuid, page, section, pageCount, sectionPageCount)
                                        }
                                    }
                                }
                            } catch (t: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, downloadManager.javaClass.simpleName, t))
                            }
                        }

                        // Failure notifies listeners but leaves their entry and the downloader
                        // entry in place before moving on to the next queued edition.
                        override fun failed(reason: ContentException?) {
                            downloadManager.onPublishedEditionError(editionGuid, reason)
                            downloadNextPending()
                        }
                    })

                    return true
                }
            }
        } catch (t: Throwable) {
            // On an exception the caller's listener is told directly, even if it was never
            // registered.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
            editionListener?.failed(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
        return false
    }

    /**
     * Returns true once getFeed has been called with a URL, and results and failures arrive only
     * through the listener stored under applicationGuid. Returns false, without calling the
     * listener, when no URL is given and the app context or string resource yields none.
     */
    fun downloadPublishedEditions(url: String?, publicationGuid: String?, applicationGuid: String?, listener: PublishedEditionsListener? = null): Boolean {
        try {
            // A null listener leaves any earlier listener for the same applicationGuid in place.
            if (listener != null) publicationListeners[applicationGuid] = listener
            var feedUrl = url
            if (feedUrl.isNullOrEmpty()) {
                feedUrl = ReaderManagerInstance.getInstance().applicationContext?.getString(R.string.urls_sdk_listPublishedEditions)
            }
            if (feedUrl != null) {
                if (publicationGuid != null) {
                    // The account placeholder is filled with publicationGuid. Kotlin's replace
                    // changes every occurrence and is case-sensitive here (ignoreCase false).
                    feedUrl = feedUrl.replace("{{{accountGuid}}}", publicationGuid, false)
                }
                if (applicationGuid != null) {
                    feedUrl = feedUrl.replace("{{{applicationGuid}}}", applicationGuid, false)
                }

                val options = ContentOptions()
                val isOnline = NetworkUtils.isNetworkAvailable(readerManager.getApplicationContext())
                // When offline the feed is read only from cache; when online the network is
                // preferred.
                options.cacheStrategy = if (isOnline == false) {
                    "cache_only"
                } else {
                    "prefer_network"
                }

                ReaderManagerInstance.getInstance().contentManager?.getFeed(feedUrl, options, object : IContentManager.IContentListener<Feed> {
                    override fun deliverContent(content: Feed?) {
                        val feed: Feed?
                        feed = content as Feed?

                        try {
                            val parserManager = ReaderManagerInstance.getInstance().parserManager
                            // A count of zero or less is passed to the parser as -1; for example 0
                            // becomes -1 and 10 stays 10.
                            var limit = if (options.count <= 0) -1 else options.count

                            // Feed content is cast to String?. Non-string content throws
                            // ClassCastException, which the catch below reports to the listener as
                            // a failure.
                            val publishedEditionsModel = parserManager.parse(PublishedEditionsParser(applicationGuid, limit), feed?.getContent() as String?, null)

                            if (publishedEditionsModel != null) {
                                // Results and failures go only to the listener registered under
                                // the application guid (the one passed in), not the publication
                                // guid. With no such listener they are silently dropped.
                                if (publicationListeners.containsKey(applicationGuid)) {
                                    publicationListeners[applicationGuid]?.onPublishedEditionsLoaded(publishedEditionsModel)
                                }
                            }
                        } catch (t: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@PublishedEditionsDownloadManager.javaClass.simpleName, t))
                            if (publicationListeners.containsKey(applicationGuid)) {
                                publicationListeners[applicationGuid]?.failed(ContentException(ContentException.Reason.EXCEPTION, this@PublishedEditionsDownloadManager.javaClass.simpleName, t))
                            }
                        }
                    }

                    override fun failed(exception: ContentException?) {
                        if (publicationListeners.containsKey(applicationGuid)) {
                            publicationListeners[applicationGuid]?.failed(exception)
                        }
                    }
                })

                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
            if (publicationListeners.containsKey(applicationGuid)) {
                publicationListeners[applicationGuid]?.failed(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
            }
        }

        return false
    }

    /**
     * True while any guid has an entry, even one whose list was cleared to empty.
     */
    fun hasEditionListeners(): Boolean {
        return !editionListeners.isEmpty()
    }

    /**
     * Returns true when the guid has a non-null list, including an empty one, and false otherwise
     * or on an exception.
     */
    fun dispatchContent(editionGuid: String?, content: PublishedEditionContentModel?): Boolean {
        try {
            if (editionListeners.containsKey(editionGuid)) {
                val listeners = editionListeners[editionGuid]
                if (listeners != null) {
                    for (listener in listeners) {
                        listener.onContentLoaded(content)
                    }
                    return true
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
        return false
    }

    //Prompted when edition fails to download
    private fun onPublishedEditionError(publishedGuid: String, reason: ContentException?) {
        try {
            if (editionListeners.containsKey(publishedGuid)) {
                val listeners = editionListeners[publishedGuid]
                if (listeners != null) {
                    for (listener in listeners) {
                        listener.failed(reason)
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }

    /**
     * Stored under editionGuidValue, not publishedGuid, in private preferences, and commit writes
     * synchronously. With no application context nothing is saved.
     */
    fun saveDownloadTimestamp(publishedEdition: PublishedEdition) {
        try {
            val editor = readerManager.applicationContext?.getSharedPreferences("editionDownloadedTimeStamps", Context.MODE_PRIVATE)?.edit()
            editor?.putLong(publishedEdition.editionGuidValue, System.currentTimeMillis())
            editor?.commit()
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }
}
