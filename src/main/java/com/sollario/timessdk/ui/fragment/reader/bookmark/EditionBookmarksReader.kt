/*
 * Shows bookmarked template pages, loading them and their edition data from the local database
 * before display. loadContentFromDb clears content and asks for bookmarked template pages. Its
 * listener stores them in pages and calls getEditionsFromDb, which fetches the collections for the
 * pages' edition guids, indexes them by id, caches published editions, and then calls loadContent.
 * addEditionParams later reads both maps to add edition details to actions for the current page.
 * loadContent installs a PDF link interceptor that ignores repeat taps until resetTask clears
 * actionInProgress after Consts.ACTION_DELAY.
 */
package com.sollario.timessdk.ui.fragment.reader.bookmark

import android.text.TextUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.MediaObject
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.util.Consts
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.soldebex.pdf.utils.ActionUtils

open class EditionBookmarksReader : BookmarkReader() {

    /**
     * Keyed by editionGuid concatenated with epochPubDate. Filled in getEditionsFromDb and read in
     * addEditionParams.
     */
    private val publishedEditions: HashMap<String, PublishedEdition> = HashMap()
    /**
     * Keyed by PageCollection.id. It stays null until editions are delivered, so addEditionParams
     * adds no edition params before then.
     */
    private var collectionsByGuid: HashMap<String, PageCollection>? = null

    override fun addEditionParams(action: Action?) {
        // Holds the whole publishedEditions map, looked up below by the composite key.
        val editionGuid = publishedEditions
        super.addEditionParams(action)
        action?.let {
            try {
                currentPage?.also {
                    // The page's editionGuid is matched against collection ids. Only a
                    // TemplateEdition result adds params.
                    val pageEdition = collectionsByGuid?.get(it.editionGuid)
                    if (pageEdition is TemplateEdition) {
                        action.addParam(Action.ActionParam.APPLICATION_GUID, pageEdition.applicationGuid)
                        action.addParam(Action.ActionParam.EDITION_NAME, pageEdition.name)
                        action.addParam(Action.ActionParam.PUBLICATION_NAME, pageEdition.publicationName)

                        // Built the same way as in getEditionsFromDb, so guid g1 with epochPubDate
                        // 42 gives key "g142". If there is no entry, no date params are added.
                        val key = pageEdition.editionGuid + pageEdition.epochPubDate
                        var edition: PublishedEdition? = null
                        if (editionGuid.containsKey(key)) {
                            edition = editionGuid[key]
                        }

                        edition?.also {
                            action.addParam(Action.ActionParam.PUBLISHED_DATE, it.datePublished)
                            // If sdkManager is null, the safe call passes null as the DATE value.
                            action.addParam(Action.ActionParam.DATE, SdkManagerInstance.sdkManager?.formatDate(it.date))
                        }
                    }
                }
            } catch (t: Throwable) {
                // Params added before the failure stay on the action.
                val exception = ContentException(ContentException.Reason.EXCEPTION, EditionBookmarksReader::class.java.simpleName)
                exception.internalException = t
                ReaderManager.reportError(exception)
            }
        }
    }

    override fun loadContentFromDb() {
        try {
            // Reset before the asynchronous query, so content counts as not loaded until the
            // callbacks finish.
            contentLoaded = false
            clearContent()

            val options = ContentOptions()
            options.pageType = "template"
            options.bookmarked = true

            ReaderManagerInstance.getInstance().contentManager.getPageListFromDb("", options,
                    object : IContentManager.IContentListListener<List<BaseReaderPage>> {
                        override fun deliverContent(content: List<BaseReaderPage>?) {
                            try {
                                // Stored before fetching editions, because getEditionsFromDb reads
                                // pages.
                                pages = content as MutableList<BaseReaderPage>?
                                getEditionsFromDb()
                            } catch (t: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                            }
                        }

                        override fun failed(e: ContentException?) {
                            // On failure the empty state is shown and loadContent is not called.
                            ReaderManager.reportError(e)
                            showEmptyState()
                        }
                    })
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    private fun getEditionsFromDb() {
        try {
            val guids = ArrayList<String>()
            // Null pages give an empty guid list. Pages that share an edition add its guid more
            // than once.
            pages?.let {
                for (page in it) {
                    page.editionGuid?.also { guid ->
                        guids.add(guid)
                    }
                }
            }

            val options = ContentOptions()
            options.pageType = "template"

            ReaderManagerInstance.getInstance().contentManager.getEditionListFromDb(guids, null,
                    object : IContentManager.IContentListListener<List<PageCollection>> {
                        override fun deliverContent(pageCollections: List<PageCollection>?) {
                            try {
                                // A fresh map on each delivery replaces the previous index.
                                collectionsByGuid = HashMap()

                                pageCollections?.let {
                                    for (pageCollection in it) {
                                        collectionsByGuid?.put(pageCollection.id, pageCollection)

                                        if (pageCollection is TemplateEdition) {
                                            val key = pageCollection.editionGuid + pageCollection.epochPubDate
                                            // Only editions that the SDK's publications return are
                                            // cached. Missing ones are skipped.
                                            val edition = SdkManagerInstance.sdkManager?.publications?.getPublishedEdition(key)
                                            edition?.also {
                                                publishedEditions[key] = it
                                            }
                                        }

                                    }
                                }

                                // Called after both maps are filled, so actions built afterwards
                                // can carry edition details.
                                loadContent()
                            } catch (t: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                            }
                        }

                        override fun failed(e: ContentException?) {
                            // The failure is not reported. Content still loads, so bookmarks show
                            // without edition details.
                            loadContent()
                        }
                    }, options)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    override fun loadContent() {
        // The superclass content loads first, then the link interceptor is installed.
        super.loadContent()

        // Opens URI link actions that carry a serialised media object in the media loader
        val interceptCallback = ActionUtils.IActionInterceptCallback { actionParameter ->
            if (!actionInProgress) {
                // Set before handling, so further link taps are ignored until resetTask runs.
                actionInProgress = true
                try {
                    val action = actionParameter.action
                    // Only URI-type link actions are inspected.
                    if (action.type == com.soldebex.pdf.Action.e_URI) {
                        action.sdfObj!!.also { sdfObj ->
                            sdfObj.findObj("URI")?.also {
                                var parcel = it.asPDFText
                                if (!TextUtils.isEmpty(parcel)) {
                                    if (parcel.startsWith("http://{")) {
                                        parcel = parcel.replaceFirst("http://".toRegex(), "")
                                    }

                                    if (parcel.startsWith("{")) {
                                        // A payload starting with "{" is parsed as a MediaObject
                                        // and opened in the media loader.
                                        ReaderManagerInstance.getInstance().mediaLoader.loadMediaObject(activity, MediaObject.fromString(parcel), null, 0L)
                                    }
                                }
                            }
                        }
                    }
                } catch (t: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, EditionBookmarksReader::class.java.simpleName)
                    exception.internalException = t
                    ReaderManager.reportError(exception)
                }
            }
            // The reset is posted on every intercepted action, even while one is in progress. It
            // throws if mHandler is null.
            mHandler!!.postDelayed(resetTask, Consts.ACTION_DELAY)
        }
        ActionUtils.getInstance().setActionInterceptCallback(interceptCallback)
    }

    /**
     * Marked volatile because the interceptor, resetTask and onDestroy all write it.
     */
    @Volatile
    private var actionInProgress = false
    /**
     * Clears the flag and removes any other pending copies of itself, so one reset covers several
     * queued posts.
     */
    private val resetTask: Runnable = Runnable {
        try {
            actionInProgress = false
            mHandler?.removeCallbacks(resetTask)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            // Clears the flag and cancels any pending reset before the superclass tears down.
            actionInProgress = false
            mHandler?.removeCallbacks(resetTask)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        super.onDestroy()
    }

    companion object

}
