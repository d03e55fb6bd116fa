/*
 * Shows the user's bookmarked reader pages in the shared content grid and opens the one tapped.
 * loadContent fetches all bookmarks and collects their distinct edition guids. It then loads those
 * editions from the database twice, first plainly and then with the template page type, storing
 * each result in the base class's editions map. Only after that does it copy the bookmarks into
 * bookmarkPages and call updateAdapterData. That call hands the list, a copy of the editions map
 * and the published editions of template editions to the adapter built in createAdapter. Taps come
 * back through openBookmark, which uses the row's position tag as an index into bookmarkPages.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.library

import android.content.Intent
import android.view.View
import app.library.RetryPageInit
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.adapter.SollaRioBookmarksAdapter
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.Action.ActionName
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.activity.BookmarkedEditionReaderActivity

/**
 * Supplies the bookmarks adapter, layout, empty-state texts and loading steps; the base class
 * decides when loadContent and refreshEmptyViews run.
 */
open class SollaRioBookmarksFragment : SollaRioContentFragment() {

    /**
     * Replaced by a fresh empty list at the start of each loadContent and filled only when the
     * edition lookups end; it stays null before the first load, and openBookmark then opens
     * nothing.
     */
    var bookmarkPages: ArrayList<BaseReaderPage>? = null

    // --------------------------------
    // Observers
    // --------------------------------
    override fun onActionReceived(action: Action?): Boolean {
        // A removed bookmark only triggers refreshRecycler; the base handler still runs afterwards
        // and its result is returned.
        if (action?.name == ActionName.BOOKMARK_REMOVED) {
            refreshRecycler()
        }
        return super.onActionReceived(action)
    }

    // --------------------------------
    // Components
    // --------------------------------
    var adapter: SollaRioBookmarksAdapter? = null
    /**
     * Routes every row click to openBookmark and keeps the adapter in the adapter field so
     * updateAdapterData can feed it; any failure, such as while reading resources, returns null
     * and leaves the recycler without an adapter.
     */
    override fun createAdapter(): SollaRioBookmarksAdapter? {
        return try {
            SollaRioBookmarksAdapter(View.OnClickListener { openBookmark(it) }).apply {
                adapter = this
                this.setDateFormats(getString(R.string.ps_dateFormat_bookmarks_input),getString(R.string.ps_dateFormat_bookmarks_inputSecond),getString(R.string.ps_dateFormat_bookmarks_output))
                this.labelPrefix = getString(R.string.ps_prefixes_library_page)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The base class posts its tasks first, then the bookmark-specific title, label and icon are
     * set directly; views not yet bound are skipped by the null-safe calls.
     */
    override fun refreshEmptyViews() {
        super.refreshEmptyViews()
        try {
            noContentTitle?.text = getString(R.string.no_saved_bookmarks_title)
            noContentLabel?.text = getString(R.string.no_saved_bookmarks_label)
            noContentIcon?.setImageResource(R.drawable.empty_bookmark_icon)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Within this class it runs as the last step of every load: on success, on a failed edition
     * lookup, and for an empty bookmark list. If handing over the list throws, it returns before
     * the editions are mapped.
     */
    protected fun updateAdapterData() {
        try {
            //Add pages
            // The same list, so a row the adapter removes leaves bookmarkPages too.
            @Suppress("UNCHECKED_CAST")
            adapter?.setItems(bookmarkPages as MutableList<Any?>?)
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }

        // The adapter gets a copy of the editions map, so later storeEdition calls do not change
        // the map the adapter holds.
        try {
            //Map to adapter
            adapter?.editionsByGuid = HashMap(editions)

            //Look up the published edition of each template edition for the adapter
            editions.forEach {
                val edition = it.value
                if(edition is TemplateEdition){
                    // The key joins guid and publish date with no separator, e.g. guid "abc" and
                    // epoch 1700 give "abc1700"; the same key stores the result in
                    // publishedEditions.
                    val editionId = "${edition.editionGuid}${edition.epochPubDate}"
                    val templateEdition = SdkManagerInstance.sdkManager?.publishedEditionRepository?.getEdition(editionId)
                    // Editions with no published entry are left out, and entries from earlier
                    // loads are not cleared here.
                    templateEdition?.let {
                        adapter?.publishedEditions?.put(editionId,it)
                    }
                }
            }

            //Adapter updated
            recyclerView?.post(RetryPageInit(this,1))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun getLayout(): Int = R.layout.ps_fragment_library_bookmarks

    @Suppress("SpellCheckingInspection")
    override fun loadContent() {
        try {
            // Reset before the request, so a reload starts empty instead of appending to the
            // previous result.
            bookmarkPages = ArrayList()
            //Load List of Bookmarked Pages
            ReaderManagerInstance.getInstance().bookmarkManager.getAllBookmarks(object : IContentManager.IContentListListener<List<BaseReaderPage>> {
                override fun deliverContent(bookmarks: List<BaseReaderPage>?) {
                    try {
                        // An empty or null result leaves bookmarkPages empty and passes that
                        // empty list to the adapter through updateAdapterData.
                        if(!bookmarks.isNullOrEmpty()){

                            //Create list of unique Editions
                            val ids = ArrayList<String>()
                            // Distinct non-null guids in first-seen order, e.g. pages from
                            // editions A, B, A give [A, B]; a page with a null guid adds nothing.
                            bookmarks.forEach {
                                if(!ids.contains(it.editionGuid)){
                                    it.editionGuid?.let { editionGuid -> ids.add(editionGuid) }
                                }
                            }

                            //Load Editions in bulk for bookmarks
                            ReaderManagerInstance.getInstance().contentManager.getEditionListFromDb(ids,object : IContentManager.IContentListListener<List<PageCollection>> {
                                override fun deliverContent(collections: List<PageCollection>?) {
                                    try {
                                        // Plain editions are stored first; a template edition with
                                        // the same guid loaded below replaces that entry, because
                                        // storeEdition keys by guid.
                                        collections?.forEach { storeEdition(it) }

                                        // Look up the template editions for the same ids
                                        val options = ContentOptions().apply {
                                            this.pageType = "template"
                                        }

                                        // Nested so template editions load only after the plain
                                        // ones; the bookmarks are copied in only at this final
                                        // step, on success or failure.
                                        ReaderManagerInstance.getInstance().contentManager.getEditionListFromDb(ids,null,object : IContentManager.IContentListListener<List<PageCollection>> {
                                            override fun deliverContent(content: List<PageCollection>?) {
                                                try {
                                                    content?.forEach { collection ->
                                                        storeEdition(collection)
                                                    }
                                                    bookmarks.forEach { page ->
                                                        bookmarkPages?.add(page)
                                                    }
                                                    updateAdapterData()
                                                } catch (e: Throwable) {
                                                    e.printStackTrace()
                                                }
                                            }

                                            // A failed template lookup still shows every bookmark,
                                            // with whatever plain editions were stored.
                                            override fun failed(p0: ContentException?) {
                                                try {
                                                    bookmarks.forEach { page ->
                                                        bookmarkPages?.add(page)
                                                    }
                                                    updateAdapterData()
                                                } catch (e: Throwable) {
                                                    e.printStackTrace()
                                                }
                                            }
                                        },options)
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                }

                                // If the plain lookup fails, the template lookup is skipped and
                                // the bookmarks are shown without new editions.
                                override fun failed(p0: ContentException?) {
                                    try {
                                        bookmarks.forEach { page ->
                                            bookmarkPages?.add(page)
                                        }
                                        updateAdapterData()
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                }
                            })
                        } else {
                            updateAdapterData()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // Here bookmarkPages stays the empty list set above and updateAdapterData is not
                // called.
                override fun failed(e: ContentException?) { refreshRecycler() }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the tapped bookmark (its row's tag_metaPosition): a template page in the bookmarked
     * edition reader, any other page in the reader at its page number.
     */
    fun openBookmark(view: View?) {
        view ?: return
        try {
            // A missing or non-Int tag opens nothing; an index past the end of the list throws and
            // is caught below.
            val position = view.getTag(R.id.tag_metaPosition)
            if (position is Int) {
                val selectedContent: BaseContent? = bookmarkPages?.get(position) as BaseContent?
                if (selectedContent is BaseReaderPage) {
                    val cOptions = ContentOptions()
                    cOptions.layoutId = R.id.reader_fragment_target
                    cOptions.pageNum = selectedContent.pageNum
                    // Template pages open a separate activity with the page id and an edition
                    // carrying only the guid, passed through the courier manager under that guid;
                    // the activity starts even when the guid is null.
                    if (selectedContent is TemplatePage) {
                        cOptions.pageType = "template"
                        activity?.let { activity ->
                            val intent = Intent(activity, BookmarkedEditionReaderActivity::class.java)
                            intent.putExtra("currentpageid", selectedContent.getPageId())
                            selectedContent.editionGuid?.let { editionGuid ->
                                val edition = ReaderEdition()
                                edition.setEditionGuid(editionGuid)
                                ReaderManagerInstance.getInstance().courierManager.passObjectViaIntent(intent, edition, editionGuid)
                            }
                            activity.startActivity(intent)
                        }
                    } else {
                        // Other pages open in the reader with the layout target and page number
                        // set in cOptions.
                        ReaderManagerInstance.getInstance().loadReader(context, selectedContent.editionGuid, cOptions, null)
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
