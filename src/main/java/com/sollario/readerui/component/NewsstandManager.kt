/*
 * Loads newsstand data from the reader SDK and hands it to UI callbacks. makeReady fills ids and
 * flags from resources, initializes the SDK when needed, registers activity classes and the action
 * observer, then fetches config.json. downloadPublications then takes one of two paths: the
 * publication-group feed when groupsId is set, otherwise a single publication. Either path
 * enriches editions from the local database, rebuilds publicationGroup and publicationMap, and
 * ends in groupCallback. Edition updates from the action observer are merged into the cached group
 * and passed to editionCallback. Each step catches its own throwables and sends them to
 * reportException instead of throwing.
 */
package com.sollario.readerui.component

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.android.volley.Cache
import com.dorbeza.R
import com.sollario.downloads.components.BaseError
import com.sollario.downloads.interfaces.Listeners.DownloadListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.popups.PSPopupContainerActivity
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.config.PSConfig
import com.sollario.reader_sdk.component.`object`.config.PSConfigGenericReaderSettings
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.ReaderPublication
import com.sollario.reader_sdk.component.pageprompt.ActionObserver2
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.fragment.reader.PSPopupReader
import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.readerui.activity.PSContainerActivity
import com.sollario.psreadersdk.activity.archive.PSArchiveActivity
import com.sollario.psreadersdk.activity.bookmarks.PSBookmarksContainerActivity
import com.sollario.psreadersdk.activity.bookmarks.PSDownloadsContainerActivity
import com.sollario.psreadersdk.activity.search.PSSearchActivity
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.component.model.SupplementGroup
import com.sollario.readerui.component.model.ThumbnailMode
import com.sollario.readerui.component.parser.PubGroupParser
import com.sollario.readerui.component.parser.SupplementGroupParser
import com.sollario.utilities.Listeners.CompleteFailedListener
import com.sollario.utilities.NetworkUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

open class NewsstandManager(val application: Application) {

    companion object {
        const val logTag = "PS_NewsstandManager"
        var useFormatDateInAdapters = true
        var useFormatDateInLeadEdition = true
        var thumbnailMode: ThumbnailMode = ThumbnailMode.DEFAULT

        /**
         * Always prints the stack trace, but forwards to ReaderManager.reportError only when an
         * SDK instance exists. A null argument does nothing.
         */
        fun reportException(e: ContentException?) {
            e?.printStackTrace()
            if (ReaderManagerInstance.getInstance() != null && e != null) {
                ReaderManager.reportError(e)
            }
        }

        /**
         * Alias for reportException, with identical behaviour.
         */
        fun reportError(e: ContentException?) = reportException(e)

        /**
         * Copies from the second argument into the first, despite the parameter names. Only a
         * non-empty date or publicationName overwrites the target, so an empty or null value in
         * readerEdition leaves source's own value in place. Callers pass a fresh database edition
         * first and the group's edition second, so the database copy keeps the group's date and
         * name.
         */
        fun copyEditionMetadata(source: ReaderEdition, readerEdition: ReaderEdition) {
            try {
                if (readerEdition.date?.isNotEmpty() == true) {
                    source.date = readerEdition.date
                }
                if (readerEdition.publicationName?.isNotEmpty() == true) {
                    source.publicationName = readerEdition.publicationName
                }
            } catch (e: Throwable) {
                reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
            }
        }

        /**
         * Fetches every edition by guid in parallel and calls callback once, after the last answer
         * arrives. Output order matches input order. When a fetch fails, or returns something
         * other than a ReaderEdition, the input item is kept. For example, input [A, B] where only
         * B's fetch succeeds gives [A, B'].
         */
        fun mergeSupplements(metadata: ArrayList<ReaderEdition>, callback: (merged: ArrayList<ReaderEdition>) -> Unit) {
            try {
                // One slot per input index, so answers that arrive out of order still land in
                // input order. Once every slot is filled, filterNotNull removes nothing.
                val merged = arrayOfNulls<ReaderEdition>(metadata.size)
                var pending = metadata.size

                // An empty list answers at once, because no listener would ever bring pending to
                // zero.
                if (pending == 0){
                    callback(ArrayList())
                    return
                }

                metadata.forEachIndexed { index, order ->
                    ReaderManagerInstance.getInstance()?.contentManager?.let {
                        it.getEdition(order.editionGuid, object : IContentManager.IContentListener<PageCollection> {
                            override fun deliverContent(content: PageCollection?) {
                                // Listeners may run on different threads. Locking on the array
                                // keeps the slot writes and the decrement atomic, so only one
                                // thread sees pending reach zero and runs the callback.
                                synchronized(merged) {
                                    merged[index] = content as? ReaderEdition ?: order
                                    pending--
                                    if (pending == 0) callback(ArrayList(merged.filterNotNull()))
                                }
                            }

                            override fun failed(ex: ContentException?) {
                                synchronized(merged) {
                                    merged[index] = order
                                    pending--
                                    if (pending == 0) callback(ArrayList(merged.filterNotNull()))
                                }
                            }
                        })
                    }
                }
            } catch (e: Throwable) {
                reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
                // On an unexpected throwable the caller gets the unmodified input list.
                callback(metadata)
            }
        }

        /**
         * Starts PSContainerActivity with a localized title and the "settings" fragment key as
         * extras. Any failure is reported rather than thrown.
         */
        fun openSettings(activity: FragmentActivity?) {
            try {
                val readerIntent = Intent(activity, PSContainerActivity::class.java)
                readerIntent.putExtra("activityTitle", activity?.getString(R.string.ps_settings_title))
                readerIntent.putExtra("fragmentToContain", "settings")
                activity?.startActivity(readerIntent)
            } catch (e: Throwable) {
                reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
            }
        }
    }

    /**
     * Supplies showDatePicker and, in downloadSinglePublication, maximumEditionCount as the
     * requested edition count.
     */
    var publicationModel: PublicationModel? = null

    /** The publication's editions can be picked by date (its model's showDatePicker). */
    val useDatePicker: Boolean get() = publicationModel?.showDatePicker == true
    /**
     * When non-empty, selects the group-feed path in downloadPublications. makeReady fills it from
     * resources only if it is still null or empty, so a value set beforehand wins.
     */
    var groupsId: String? = null
    /**
     * Used only when groupsId is empty. It is the uniqueId of the single-publication request.
     */
    var singlePublicationId: String? = null
    /**
     * Passed to ReaderManagerInstance.init. Like the ids, it falls back to a resource value only
     * when unset.
     */
    var apiKey: String? = null
    var isLoading = false
    var singlePublicationDate: Long? = null
    var pendingGuid: String? = null

    /**
     * Set by registerActionObserver. Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var actionObserver: ActionObserver2

    /**
     * Replaced on each successful group or single-publication parse. The merge steps then replace
     * its liftouts, main edition and back issues in place.
     */
    var publicationGroup: PublicationGroup? = null
    /**
     * Keyed by publicationId lowercased with Locale.ROOT. It is recreated empty before each load
     * and filled only by updateGroupMaps.
     */
    var publicationMap: HashMap<String, PageCollection>? = null

    /**
     * Receives the current group and map at the end of each load. It is not called when the
     * download, parse or single-publication fetch fails.
     */
    var groupCallback: ((group: PublicationGroup?, publicationMap: HashMap<String, PageCollection>?) -> Unit)? = null
    /**
     * Receives the merged cached instance when handleReceivedAction finds a match, otherwise the
     * received object unchanged.
     */
    var editionCallback: ((edition: PageCollection?) -> Unit)? = null

    /**
     * Each call builds a new ActionObserver2, stores it in the field, then adds and enables it on
     * the SDK's action manager. Previously added observers are not removed here.
     */
    fun registerActionObserver() {
        try {
            actionObserver = ActionObserver2(this, 1)
            ReaderManagerInstance.getInstance()?.actionManager?.let {
                it.addObserver(actionObserver)
                it.enableObserver(actionObserver)
            }
        } catch (e: Throwable) {
            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
        }
    }

    /**
     * The two date-format flags are written into companion fields, so they are shared by every
     * instance. callback runs only after the config step finishes, whether it succeeds or fails.
     * If the SDK listener receives false, nothing further happens and callback is never invoked.
     */
    fun makeReady(callback: (() -> Unit)?, disableActionObserver: Boolean) {
        try {
            useFormatDateInLeadEdition = application.resources.getBoolean(R.bool.ps_newsstand_useFormatDateInLeadEdition)
            useFormatDateInAdapters = application.resources.getBoolean(R.bool.ps_newsstand_useFormatDateInAdapters)

            if (groupsId.isNullOrEmpty()) {
                groupsId = application.getString(R.string.config_groupsId)
            }

            if (singlePublicationId.isNullOrEmpty()) {
                singlePublicationId = application.getString(R.string.config_singlePublicationId)
            }

            if (apiKey.isNullOrEmpty()) {
                apiKey = application.getString(R.string.ps_api_key)
            }

            // Runs after SDK initialization, or at once when it is skipped. The order is: register
            // activity classes, sync download preferences, register the observer, then fetch the
            // config.
            val listener = { result: Boolean ->
                if (result) {
                    try {
                        ReaderManagerInstance.getInstance()?.classManager?.let {
                            it.savedPopupsClass = PSPopupContainerActivity::class.java
                            it.popupActivityClass = PSPopupContainerActivity::class.java
                            it.searchClass = PSSearchActivity::class.java
                            it.archiveClass = PSArchiveActivity::class.java
                            it.bookmarksClass = PSBookmarksContainerActivity::class.java
                            it.downloadsClass = PSDownloadsContainerActivity::class.java

                            val prefs = ReaderPreferences.getUserPrefs()
                            ReaderManagerInstance.getInstance().isDownloadOnWifiOnly = prefs.getBoolean("allowDownloadsOnCellular", false)
                            prefs.edit().putBoolean("allowDownloadsOnCellular", ReaderManagerInstance.getInstance().isDownloadOnWifiOnly).apply()

                            registerActionObserver()
                            try {
                                ReaderManagerInstance.getInstance()?.contentManager?.let {
                                    val configResultListener: IContentManager.IContentListener<PSConfig> = object : IContentManager.IContentListener<PSConfig> {
                                        override fun deliverContent(content: PSConfig?) {
                                            // The carry-over below keeps locally held settings
                                            // across a config refresh. These are
                                            // showEditionDownloadOnRead, forceSinglePageMode and
                                            // the manager's broadsheet and advert values, all
                                            // copied onto the new config before it replaces the
                                            // old one.
                                            val newConfig = content as PSConfig?
                                            try {
                                                ReaderManagerInstance.getInstance()?.configManager?.let { configManager ->
                                                    try {
                                                        val config = configManager.config
                                                        if (config != null && newConfig != null) {
                                                            config.reader?.let { configReader ->
                                                                newConfig.reader?.let { newReader ->
                                                                    newReader.showEditionDownloadOnRead = configReader.showEditionDownloadOnRead
                                                                }
                                                            }
                                                            newConfig.forceSinglePageMode = config.forceSinglePageMode
                                                            (newConfig.reader?.settings as? PSConfigGenericReaderSettings)?.let { settings ->
                                                                settings.broadsheet = configManager.isBroadsheet
                                                                settings.advert = configManager.advert
                                                            }
                                                        }
                                                    } catch (e: Throwable) {
                                                        // A failure while carrying values over is only
                                                        // printed, and the new config is still installed
                                                        // below.
                                                        e.printStackTrace()
                                                    }
                                                    configManager.config = newConfig
                                                    // callback is invoked whether resource caching
                                                    // completes or fails, so the caller proceeds either
                                                    // way.
                                                    ReaderManagerInstance.getInstance()?.contentManager?.cacheConfigResources(newConfig, object : CompleteFailedListener {
                                                        override fun complete() {
                                                            callback?.invoke()
                                                        }

                                                        override fun failed() {
                                                            callback?.invoke()
                                                        }

                                                    })
                                                }
                                            } catch (e: Throwable) {
                                                reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(e) })
                                            }
                                        }

                                        // A failed config fetch is reported, and callback is still
                                        // invoked on this path.
                                        override fun failed(ex: ContentException) {
                                            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(ex) })
                                            callback?.invoke()
                                        }
                                    }
                                    // Loads "config.json" through the content manager, and the
                                    // answer arrives in configResultListener.
                                    it.getConfig("config.json", configResultListener)
                                }
                            } catch (e: Throwable) {
                                reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
                                callback?.invoke()
                            }
                        }
                    } catch (e: Exception) {
                        reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(e) })
                    }
                }
            }

            // When disableActionObserver is true, the SDK initialization check is skipped and the
            // listener runs directly. It still calls registerActionObserver.
            if (!disableActionObserver) {
                // Initializes only when there is no instance or it is not initialized yet. The
                // listener then receives init's result.
                if (ReaderManagerInstance.getInstance() == null || ReaderManagerInstance.getInstance()?.isInitialized == false) {
                    ReaderManagerInstance.init(NewsstandReaderManager(application), apiKey, listener)
                } else {
                    listener.invoke(true)
                }
            } else {
                listener.invoke(true)
            }
        } catch (e: Throwable) {
            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
        }
    }

    /**
     * The date is used only by the single-publication path; the group path ignores it. When both
     * groupsId and singlePublicationId are empty, nothing is requested.
     */
    fun downloadPublications(date: Long?) {
        try {
            // On the main looper the call re-submits itself to PSThreadManager and returns, so the
            // body always runs off the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                PSThreadManager.getInstance().submit(Runnable { downloadPublications(date) })
                return
            }

            if (!groupsId.isNullOrEmpty()) {
                val pubGroupsDownloadListener: DownloadListener = object : DownloadListener {
                    override fun onSuccess(group: String?, fromMemory: Boolean, metadata: Cache.Entry?) {
                        try {
                            handlePubGroupResponse(group, metadata)
                        } catch (e: Throwable) {
                            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(e) })
                        }
                    }

                    // A failed feed download is reported without the error details, and
                    // groupCallback is not invoked.
                    override fun onFailure(originalURL: String?, error: BaseError?) {
                        reportException(ContentException(ContentException.Reason.EXCEPTION, logTag))
                    }

                    override fun onAddedToDownloadQueue() {}
                }
                val options = ContentOptions()
                options.cacheStrategy = "prefer_network"
                // Fills the template's group-id and time-zone placeholders. groupsId is non-empty
                // on this branch, so the empty fallback only satisfies the type.
                val endPoint = application.getString(R.string.urls_endPoints_pubGroups)
                        .replace("{{GROUPS_ID}}", groupsId ?: "", false)
                        .replace("{{TIME_ZONE_ID}}", application.getString(R.string.config_timeZoneId), false)
                ReaderManagerInstance.getInstance()?.downloadsManager?.download(application, endPoint, options, pubGroupsDownloadListener)
            } else {
                if (!singlePublicationId.isNullOrEmpty()) {
                    downloadSinglePublication(date)
                }
            }
        } catch (e: Throwable) {
            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
        }
    }

    /**
     * Decodes the cache entry's bytes as UTF-8 and parses them with PubGroupParser. A null entry,
     * empty body or null parse result leaves all state untouched and triggers no callback.
     */
    fun handlePubGroupResponse(group: String?, metadata: Cache.Entry?) {
        try {
            // Re-posts itself off the main looper, as downloadPublications does.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                PSThreadManager.getInstance().submit(Runnable { handlePubGroupResponse(group, metadata) })
                return
            }

            metadata?.data?.let {
                val content = String(it, Charsets.UTF_8)
                if (content.isNotEmpty()) {
                    val pageCollectionsParser: BasicParser<*> = PubGroupParser()
                    ReaderManagerInstance.getInstance()?.parserManager?.parse(pageCollectionsParser, content, null)
                    if (pageCollectionsParser.mResult != null) {
                        publicationMap = HashMap()
                        publicationGroup = pageCollectionsParser.mResult as PublicationGroup
                        // A plain let, not ?.let, so guids is null when the group has no liftouts,
                        // and it is passed on as null.
                        publicationGroup?.liftouts?.map { liftout -> liftout.editionGuid }?.toList().let { guids ->
                            ReaderManagerInstance.getInstance()?.contentManager?.getEditionListFromDb(guids, object : IContentManager.IContentListListener<List<PageCollection?>>{
                                override fun deliverContent(content: List<PageCollection?>?) {
                                    try {
                                        applyPubGroupEditions(content)
                                    } catch (e: Throwable) {
                                        reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(e) })
                                    }
                                }

                                // On a database failure the back-issue step is skipped.
                                // groupCallback then gets the new group with a still-empty
                                // publicationMap, because updateGroupMaps is not reached.
                                override fun failed(ex: ContentException?) {
                                    try {
                                        ex?.printStackTrace()
                                        groupCallback?.invoke(publicationGroup, publicationMap)
                                    } catch (e: Throwable) {
                                        reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(e) })
                                    }
                                }

                            })
                        }
                    }
                }
            }

        } catch (e: Throwable) {
            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
        }
    }

    /**
     * Replaces each liftout with the database edition whose guid matches, ignoring case, after
     * copying the liftout's date and name onto it. Each replacement is also written back through
     * updateEdition. For example, liftouts [A, B] with database list [b] become [A, b], where b
     * carries B's date. The inner loop does not stop at a match, so a guid repeated in
     * updatedEditions adds one entry per copy.
     */
    fun applyPubGroupEditions(updatedEditions: List<PageCollection?>?) {
        try {
            if (!updatedEditions.isNullOrEmpty()) {
                val mergedLiftouts = ArrayList<ReaderEdition>()
                publicationGroup?.liftouts?.forEach { existing ->
                    var wasUpdated = false
                    updatedEditions.forEach { edition ->
                        if (edition is ReaderEdition && edition.editionGuid.equals(existing.editionGuid, ignoreCase = true)) {
                            copyEditionMetadata(edition, existing)
                            mergedLiftouts.add(edition)
                            wasUpdated = true
                            ReaderManagerInstance.getInstance()?.contentManager?.updateEdition(edition, null)
                        }
                    }
                    if (!wasUpdated) {
                        mergedLiftouts.add(existing)
                    }
                }
                mergedLiftouts.trimToSize()
                if (mergedLiftouts.size > 0) {
                    publicationGroup?.liftouts = mergedLiftouts
                }
            }

            // Back-issue guids with the main edition's guid appended last. When backIssues is
            // null, guids stays null, the main guid is not added, and control goes straight to
            // updateGroupMaps.
            val guids = publicationGroup?.backIssues?.map { edition -> edition.editionGuid }?.toMutableList()
            publicationGroup?.mainEdition?.editionGuid?.let {
                guids?.add(it)
            }
            if (!guids.isNullOrEmpty()) {
                ReaderManagerInstance.getInstance()?.contentManager?.getEditionListFromDb(guids, object : IContentManager.IContentListListener<List<PageCollection?>>{
                    override fun deliverContent(content: List<PageCollection?>?) {
                        try {
                            this@NewsstandManager.updatePublicationGroups(content)
                        } catch (e: Throwable) {
                            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(e) })
                        }
                    }

                    // A lookup failure still publishes the group, just without database refreshes
                    // for the main edition and back issues.
                    override fun failed(ex: ContentException?) {
                        try {
                            ex?.printStackTrace()
                            updateGroupMaps()
                        } catch (e: Throwable) {
                            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(e) })
                        }
                    }

                })
            } else {
                updateGroupMaps()
            }
        } catch (e: Throwable) {
            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
        }
    }

    /**
     * With a null list nothing is replaced, but updateGroupMaps still runs so groupCallback fires.
     * The main edition takes the first matching entry only. Back issues use the same
     * keep-or-replace loop as the liftouts in applyPubGroupEditions.
     */
    fun updatePublicationGroups(updatedEditions: List<PageCollection?>?) {
        try {
            if (updatedEditions != null) {
                publicationGroup?.mainEdition?.let { metadataMain ->
                    val matchingMain = updatedEditions.firstOrNull { edition -> edition is ReaderEdition && edition.editionGuid.equals(metadataMain.editionGuid, ignoreCase = true) }
                    if (matchingMain != null) {
                        publicationGroup?.let {
                            val mainEdition = matchingMain as ReaderEdition
                            copyEditionMetadata(mainEdition, metadataMain)
                            it.mainEdition = mainEdition
                        }
                    }
                }

                val updated = ArrayList<ReaderEdition>()
                publicationGroup?.backIssues?.forEach { oldEdition ->
                    var matched = false
                    updatedEditions.forEach { edition ->
                        if (edition is ReaderEdition && edition.editionGuid.equals(oldEdition.editionGuid, ignoreCase = true)) {
                            copyEditionMetadata(edition, oldEdition)
                            updated.add(edition)
                            matched = true
                        }
                    }
                    if (!matched) {
                        updated.add(oldEdition)
                    }
                }
                updated.trimToSize()
                if (updated.size > 0) {
                    publicationGroup?.backIssues = updated
                }
            }
            updateGroupMaps()
        } catch (e: Throwable) {
            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
        }
    }

    /**
     * The main edition is put first and the liftouts after it, so a liftout sharing the main
     * edition's publicationId overwrites that entry. associate keeps the last liftout per key.
     * When publicationMap is null the puts are skipped, but the callback still fires with null.
     */
    fun updateGroupMaps() {
        val liftoutCollections = publicationGroup?.liftouts?.associate { liftout ->
            Pair(liftout.publicationId.lowercase(Locale.ROOT), liftout)
        }

        try {
            publicationGroup?.mainEdition?.let { mainEdition ->
                publicationMap?.put(mainEdition.publicationId.lowercase(Locale.ROOT), mainEdition)
            }
            liftoutCollections?.let {
                publicationMap?.putAll(liftoutCollections)
            }
            groupCallback?.invoke(publicationGroup, publicationMap)
        } catch (e: Throwable) {
            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
        }
    }

    /**
     * A date is sent as month and year in UTC. For example, 0L formats as "01-1970". Without a
     * date no month filter is set. A failed fetch is only printed, and groupCallback is not
     * reached.
     */
    fun downloadSinglePublication(date: Long?) {
        try {
            val options = ContentOptions()
            options.cacheStrategy = "prefer_network"
            options.uniqueId = singlePublicationId
            date?.let {
                val formatter = SimpleDateFormat("MM-yyyy", Locale.ENGLISH)
                formatter.timeZone = TimeZone.getTimeZone("UTC")
                options.date = formatter.format(Date(date))
            }
            publicationModel?.let { pubModel ->
                options.count = pubModel.maximumEditionCount
            }
            ReaderManagerInstance.getInstance()?.contentManager?.getPublication(options, object : IContentManager.IContentListener<ReaderPublication>{
                override fun deliverContent(content: ReaderPublication?) {
                    val publication = content as ReaderPublication?
                    try {
                        handleSinglePublicationResponse(publication)
                    } catch (e: Throwable) {
                        reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(e) })

                    }
                }

                override fun failed(ex: ContentException?) {
                    try {
                        ex?.printStackTrace()
                    } catch (e: Throwable) {
                        reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(e) })
                    }
                }
            })
        } catch (e: Throwable) {
            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(e) })
        }
    }

    /**
     * A null publication or empty edition list returns early, keeping the previous group.
     * Otherwise the first edition becomes mainEdition and the whole list, main included, becomes
     * backIssues. For example, [E1, E2, E3] gives main E1 and back issues [E1, E2, E3].
     */
    fun handleSinglePublicationResponse(publication: ReaderPublication?) {
        try {
            if (publication?.editions.isNullOrEmpty()) return

            publicationGroup = PublicationGroup()
            if (!publication?.editions.isNullOrEmpty()) {
                publicationGroup?.mainEdition = publication?.editions?.get(0)
            }
            // Only an ArrayList is reused. Any other list type falls back to an empty list, and
            // then backIssues is left empty.
            var archive = if (publication?.editions is ArrayList<*>) publication.editions as ArrayList<PageCollection?> else null
            if (archive == null) {
                archive = ArrayList()
            }
            publicationGroup?.backIssues = archive as ArrayList<ReaderEdition>

            publicationMap = HashMap()
            // The list is matched against itself here, so every edition keeps its own metadata.
            // The call mainly rebuilds backIssues and ends in updateGroupMaps.
            updatePublicationGroups(archive)
        } catch (e: Throwable) {
            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(e) })
        }
    }

    /**
     * A null order does nothing, and callback is not invoked. Otherwise callback runs on both load
     * success and failure. fromPage, when given, sets the page id and number to open at.
     */
    open fun loadEdition(activity: Activity?, order: ReaderEdition?, callback: (() -> Unit)? = null, fromPage: BaseReaderPage? = null) {
        order?.let {
            try {
                val editionOptions = ContentOptions()
                editionOptions.layoutId = R.id.reader_fragment_target
                fromPage?.let {
                    editionOptions.pageId = it.pageId
                    editionOptions.pageNum = it.pageNum
                }
                val editionLoadListener = object : ReaderLoadListener {
                    override fun loaded() {
                        try {
                            callback?.invoke()
                        } catch (e: Throwable) {
                            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(e) })
                        }
                    }

                    override fun failed(ex: ContentException) {
                        try {
                            callback?.invoke()
                        } catch (e: Throwable) {
                            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag).apply { setInternalException(e) })
                        }
                    }
                }

                editionOptions.lastModified = order.lastModified

                // The SDK instance is dereferenced without a null check here. A missing instance
                // throws, and the throwable is caught and reported below.
                ReaderManagerInstance.getInstance().classManager?.popupsClass = PSPopupReader::class.java
                // A popup page opens by fromPage's editionGuid, not order, in
                // PSPopupContainerActivity using the popup fragment class set just above. Any
                // other page loads order in the normal reader.
                if (fromPage?.pageType == "popup") {
                    val popupPage: BaseReaderPage? = fromPage
                    editionOptions.pageType = popupPage?.pageType
                    editionOptions.activityClass = PSPopupContainerActivity::class.java
                    editionOptions.fragmentClass = ReaderManagerInstance.getInstance().classManager.popupsClass
                    editionOptions.wasLoadedFromReader = false
                    ReaderManagerInstance.getInstance().loadReader(activity, popupPage?.editionGuid, editionOptions, editionLoadListener)
                } else {
                    ReaderManagerInstance.getInstance()?.loadReader(activity, order, editionOptions, editionLoadListener)
                }
            } catch (e: Throwable) {
                reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
            }
        }
    }

    /**
     * Returns false when offline and true on Wi-Fi. On another connection it returns true only if
     * "allowDownloadsOnCellular" in "newsstandSettingsFile" is true. For example, with the flag
     * true, isDownloadOnWifiOnly becomes false and cellular is allowed. The SDK flag is rewritten
     * only while connected. Any throwable yields true.
     */
    fun canDownload(): Boolean {
        try {
            var canDownload = true
            if (NetworkUtils.isConnected(application)) {
                ReaderManagerInstance.getInstance().isDownloadOnWifiOnly =
                    !application.getSharedPreferences("newsstandSettingsFile", Context.MODE_PRIVATE)
                        .getBoolean("allowDownloadsOnCellular", false)
                if (!NetworkUtils.isConnectedWifi(application)) {
                    canDownload = !ReaderManagerInstance.getInstance().isDownloadOnWifiOnly
                }
            } else {
                canDownload = false
            }
            return canDownload
        } catch (e: Throwable) {
            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
        }
        return true
    }

    /**
     * Chooses where to look by publication. Same publicationId as the main edition (ignoring case)
     * means the main edition itself when guids match, otherwise backIssues. Any other publication
     * means liftouts. A match is merged in place while keeping the cached name and date, so the
     * group's lists see the update. Non-ReaderEdition input, a missing group or no match passes
     * the received object through unchanged.
     */
    fun handleReceivedAction(receivedEdition: PageCollection?) {
        try {
            var updatedEdition = receivedEdition
            if (receivedEdition is ReaderEdition) {
                var cachedEdition: ReaderEdition?
                val editionGroup = publicationGroup
                val groupMain = editionGroup?.mainEdition
                val groupMainPublicationId = groupMain?.publicationId
                if (editionGroup != null && groupMain != null && groupMainPublicationId != null && groupMainPublicationId.equals(receivedEdition.publicationId, ignoreCase = true)) {
                    if (receivedEdition.editionGuid.equals(editionGroup.mainEdition?.editionGuid, ignoreCase = true)) {
                        editionGroup.mainEdition?.let { main ->
                            val name = main.publicationName
                            val savedDate = main.date
                            main.mergeWith(receivedEdition)
                            main.publicationName = name
                            main.date = savedDate
                            editionGroup.mainEdition = main
                            updatedEdition = main
                        }
                    } else {
                        var index = -1
                        editionGroup.backIssues?.let { list ->
                            for (i in list.indices) {
                                if (list[i].editionGuid.equals(receivedEdition.editionGuid, ignoreCase = true)) {
                                    index = i
                                    break
                                }
                            }
                        }
                        if (index != -1) {
                            cachedEdition = editionGroup.backIssues?.get(index)
                            cachedEdition?.let { cached ->
                                val name = cached.publicationName
                                val savedDate = cached.date
                                cached.mergeWith(receivedEdition)
                                cached.publicationName = name
                                cached.date = savedDate
                                editionGroup.backIssues?.set(index, cached)
                                updatedEdition = cached
                            }
                        }
                    }
                } else {
                    var index = -1
                    editionGroup?.liftouts?.let { list ->
                        for (i in list.indices) {
                            if (list[i].editionGuid.equals(receivedEdition.editionGuid, ignoreCase = true)) {
                                index = i
                                break
                            }
                        }
                    }
                    if (index != -1) {
                        cachedEdition = editionGroup?.liftouts?.get(index)
                        cachedEdition?.let { cached ->
                            val name = cached.publicationName
                            val savedDate = cached.date
                            cached.mergeWith(receivedEdition)
                            cached.publicationName = name
                            cached.date = savedDate
                            editionGroup?.liftouts?.set(index, cached)
                            updatedEdition = cached
                        }
                    }
                }
            }
            editionCallback?.invoke(updatedEdition)
        } catch (e: Throwable) {
            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
        }
    }

    /**
     * Re-posts itself off the main looper, then parses the feed content with
     * SupplementGroupParser. Null or empty content does nothing. Merged supplements are assigned
     * in mergeSupplements' callback, to whatever publicationGroup is current when it fires. A null
     * edition list sets supplements to null directly.
     */
    fun handleSupplementResponse(supplementsFeed: Feed?) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                PSThreadManager.getInstance().submit(Runnable { handleSupplementResponse(supplementsFeed) })
                return
            }
            supplementsFeed?.content?.let { content ->
                if (content.isNotEmpty()) {
                    val supplementsParser: BasicParser<*> = SupplementGroupParser()
                    ReaderManagerInstance.getInstance()?.parserManager?.parse(supplementsParser, content, null)
                    if (supplementsParser.mResult != null) {
                        val supplements = (supplementsParser.mResult as SupplementGroup).editions
                        if (supplements != null) {
                            mergeSupplements(supplements) { mergedSupplements ->
                                publicationGroup?.supplements = mergedSupplements
                            }
                        } else {
                            publicationGroup?.supplements = supplements
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            reportException(ContentException(ContentException.Reason.EXCEPTION, logTag, e))
        }
    }

}
