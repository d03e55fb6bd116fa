/*
 * Runs a two-pass download queue for one edition, paced by a fair four-permit semaphore. When the
 * model arrives, hasEditionsToDownload seeds a stack and scheduleNext starts items. Each item's
 * listener releases its permit and calls scheduleNext again, so the queue drains through callbacks
 * rather than a loop. Once the stack is empty and at least three permits are free, a second pass
 * covers every other item type, and the end of that pass fires onEditionClassSelected.
 * isDownloading tears the instance down, and the active flag turns late callbacks into no-ops.
 */
package com.sollario.timessdk.sdk.published

import android.app.Application
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.IPathManager
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.IParserManager
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.model.PublishedEditionContentsModelItem
import com.sollario.timessdk.util.IPublishedEditionListener
import java.util.Collections
import java.util.Stack
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Downloads and caches the items of a published edition: first the items of the allowed
 * item types, then the items of every remaining type.
 */
open class PublishedEditionDownloader : PublishedEditionLoader(),
    IPublishedEditionDownloader {

    var contentManager: IContentManager? = null
    var parserManager: IParserManager? = null
    var pathManager: IPathManager? = null
    var contentModel: PublishedEditionContentModel? = null
    var cacheManager: ICacheManager? = null
    /**
     * Holds items in reverse list order so that pop returns them first to last. It is null before
     * a pass is seeded and after teardown, which scheduleNext treats as nothing to do.
     */
    var pendingItems: Stack<PublishedEditionContentsModelItem>? = null
    /**
     * totalCount covers the current pass only. completedCount is never reset between passes, so it
     * counts the items started in both.
     */
    var totalCount: Int = 0
    var completedCount: Int = 0
    var edition: PublishedEdition? = null
    var callback: IPublishedEditionListener? = null
    /**
     * Item types of the current pass, compared with each item's getZip() as text.
     */
    var allowedItemTypes: ArrayList<String>? = null
    /**
     * These flags make sure the second pass is built once and onEditionClassSelected fires once.
     */
    var groupingStarted: Boolean = false
    var finishedNotified: Boolean = false
    val downloadPermits = Semaphore(4, /* fair= */ true)
    /**
     * Every scheduling method checks this first, so callbacks that arrive after teardown change
     * nothing.
     */
    val active = AtomicBoolean(true)
    var downloadListener: DownloadEditionContentListener? = null


    /**
     * Stops and resets the downloader: in-flight callbacks then see active as false and null
     * managers. It returns true once state is cleared and false only if clearing threw.
     */
    override fun isDownloading(): Boolean {
        return try {
            // Stop any in-flight callbacks from touching state.
            active.set(false)

            allowedItemTypes = null
            pendingItems = null
            totalCount = 0
            completedCount = 0

            edition = null
            callback = null

            contentModel = null
            pathManager = null
            downloadListener = null
            contentManager = null
            cacheManager = null


            true
        }catch (ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
            false
        }
    }

    /**
     * State is stored before the content file load because PublishedContentListener reads the
     * model, callback and managers from this instance when the model arrives.
     */
    override fun downloadPublishedEdition(application: Application,
                                          edition: PublishedEdition,
                                          contentManager: IContentManager,
                                          parserManager: IParserManager,
                                          pathManager: IPathManager,
                                          cacheManager: ICacheManager,
                                          callback: IPublishedEditionListener){

        try{
            this.edition = edition
            this.contentManager = contentManager
            this.parserManager = parserManager
            this.pathManager = pathManager
            this.cacheManager = cacheManager
            this.callback = callback
            downloadListener = DownloadEditionContentListener(this)

            downloadPublishedEditionContentFile(
                application,
                edition,
                PublishedContentListener(this, callback),
                contentManager,
                parserManager
            )
        } catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
            callback.failed(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    /**
     * Returns true only when the pass has items. Each false return, other than the inactive and
     * exception paths, still calls scheduleNext, so an empty pass moves on to the second pass or
     * the finish.
     */
    override fun hasEditionsToDownload(allowedItemTypes: ArrayList<String>?): Boolean {
        try {
            if (!active.get()) return false

            // Resolve allowed types, defaulting to the item types "0" and "1"
            this.allowedItemTypes = allowedItemTypes ?: arrayListOf(
                "0",
                "1"
            )
            // Only an explicitly empty list reaches this, because null was replaced above.
            if (this.allowedItemTypes.isNullOrEmpty()) {
                scheduleNext()
                return false
            }

            // Grab model
            val model = this.contentModel ?: run {
                scheduleNext()
                return false
            }

            // Filter allowed items
            val filtered: ArrayList<PublishedEditionContentsModelItem> = model
                .filter { it.getZip().toString() in this.allowedItemTypes ?: arrayListOf() }.distinctBy { it.getHash() }
                as ArrayList<PublishedEditionContentsModelItem>

            if (filtered.isEmpty()) {
                this.pendingItems = Stack<PublishedEditionContentsModelItem>()
                scheduleNext()
                return false
            }

            // Seed stack (keep original order first)
            this.totalCount = filtered.size
            this.pendingItems = Stack<PublishedEditionContentsModelItem>().apply {
                addAll(filtered)
            }

            // Reverse to process from first to last
            Collections.reverse(this.pendingItems)

            scheduleNext()
            return true
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
            callback?.failed(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
        return false
    }

    /**
     * The progress call comes before the pop, so its position is the number of items already
     * taken. With totalCount 3, the first call reports position 0 and, in the first pass,
     * completedCount 1.
     */
    fun processNextItem() {
        try {
            if (!active.get()) return
            val stack = pendingItems
            if (stack.isNullOrEmpty()) return

            completedCount.let {
                completedCount++

                edition?.publishedGuid?.let { publishedCode ->
                    callback?.onPageSelected(publishedCode, (totalCount - stack.size), totalCount, completedCount, contentModel?.size ?: 0)
                }
            }

            val item = stack.pop()
            // Update image source
            if (edition?.imageStr == item.getHash()){
                edition?.imageStr = item.getUrl()
            }

            val options = ContentOptions()
            edition?.let {
                // Resource items go to the account-level directory, and all other items go to the
                // edition's directory.
                options.requestedPath = if (item.getIsResource() == true) {
                    pathManager?.getPersistentDirFor(it.accountGUID)
                } else {
                    pathManager?.getPersistentDirFor(
                        it.publicationGuid,
                        it.editionGuidValue,
                        it.publishedGuid
                    )
                }
            }
            val manager = contentManager
            val url = item.getUrl()
            if (url?.endsWith(".zip") == true) {
                options.shouldSaveRecord = false
                manager?.getZip(url, options, ZipProgressListener(this))
            } else if (url?.contains("edition.json") == false) {
                options.cacheStrategy = "prefer_network"
                manager?.getBytesFromUrl(url, options, downloadListener)
            } else {
                scheduleNext()
                downloadPermits.release()
            }

        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
            callback?.failed(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    /**
     * Called at the start of each pass and after every item ends; it starts more items, starts the
     * second pass, or signals the end.
     */
    fun scheduleNext() {
        try {
            if (!active.get()) return

            val stack = pendingItems ?: return

            // With four or more queued items start one per free permit, otherwise take a permit and start one.
            if (stack.isNotEmpty()) {
                if (stack.size >= 4) {
                    while (downloadPermits.tryAcquire()) {
                        processNextItem()
                    }
                } else {
                    downloadPermits.tryAcquire()
                    processNextItem()
                }
                return
            }

            // Only proceeds when at least three permits are free; with fewer it returns
            // and waits for a later release.
            val allReleased = downloadPermits.availablePermits() >= 3
            if (!allReleased) {
                return
            }

            if (!groupingStarted) {
                groupingStarted = true
                // Notify content loaded
                callback?.onContentUpdated(contentModel)

                // The second-pass types are the model's item types not in the first pass. For
                // example, types 0, 1, 2 and 3 with 0 and 1 done give [2, 3], and both are fetched
                // in one pass.
                val groups = contentModel?.filterNot {
                    it.getZip().toString() in (allowedItemTypes ?: arrayListOf())
                }?.groupBy { it.getZip().toString() }?.map {
                    it.key
                }

                if (!groups.isNullOrEmpty()) {
                    // groupingStarted is already true, so when this pass drains, control falls
                    // through to the finish below.
                    hasEditionsToDownload(allowedItemTypes = ArrayList(groups))
                    return
                }

                // No other types exist, so the download ends right after the first pass.
                if (!finishedNotified) {
                    finishedNotified = true
                    callback?.onEditionClassSelected(this.javaClass)
                }
                return
            }

            if (!finishedNotified) {
                finishedNotified = true
                callback?.onEditionClassSelected(this.javaClass)
            }

        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    ex
                )
            )
            callback?.failed(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }


    companion object {


    }
}
