package com.sollario.psreadersdkcontainer.ui.fragment.library

import android.view.View
import android.widget.TextView
import app.clicks.DispatchClickListener
import app.sollario.SollaRioDownloadsTask
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.adapter.SollaRioDownloadsAdapter
import com.sollario.psreadersdkcontainer.ui.fragment.publication.SdkClickListener
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity
import com.sollario.psreadersdkcontainer.ui.fragment.LivePublishedTemplateReader
import kotlin.jvm.internal.Ref

/**
 * The library's downloads: the downloaded editions of the reader (normal ones, then template ones)
 * in the order picked under the list ("downloadSortOrder" in the user preferences), with the
 * first pages of each as covers. A tap opens the edition in the reader.
 */
open class SollaRioDownloadsFragment : SollaRioContentFragment() {

    /** An order of the list: [key] is stored in the preferences, [text] is its label. */
    enum class SortOrder(val key: String, val text: Int) {
        /**
         * The key is what gets stored under "downloadSortOrder". Renaming a key makes stored
         * choices fall back to DOWNLOADED on the next setupViews.
         */
        DOWNLOADED("downloadTime", R.string.ps_library_sortOrder_downloaded),
        UPDATED("lastModified", R.string.ps_library_sortOrder_updated)
    }

    companion object {
        /** Sorts [items] (editions) by [order] in place and returns them. */
        fun sortItems(items: MutableList<Any?>, order: SortOrder): MutableList<Any?> {
            // This when is exhaustive, so a new SortOrder needs its own comparator here.
            val comparator: Comparator<ReaderEdition?> = when (order) {
                SortOrder.DOWNLOADED -> DownloadTimeDescendingComparator()
                SortOrder.UPDATED -> LastModifiedDescendingComparator()
            }
            // Items that are not a ReaderEdition reach the comparator as null. sortWith is stable,
            // so equal editions keep their load order.
            items.sortWith { a, b -> comparator.compare(a as? ReaderEdition, b as? ReaderEdition) }
            return items
        }
    }

    var adapter: SollaRioDownloadsAdapter? = null
    var sortOrder: SortOrder = SortOrder.DOWNLOADED
    protected var sortLabel: TextView? = null

    /** The downloaded editions by guid, as the last load delivered them. */
    private val downloads = LinkedHashMap<String?, ReaderEdition>()

    /** Receives the downloaded template editions; then the covers of all editions are looked up. */
    val editionListener = object : IContentManager.IContentListListener<List<PageCollection>> {
        override fun deliverContent(list: List<PageCollection>?) {
            // A null list still goes on to the cover lookup, using the editions already held.
            list?.forEach { addPageCollection(it) }
            val normal = ArrayList<String>()
            // Editions with a null guid are dropped from both lists. Only the normal guids are
            // asked for here; the template guids go to the callback.
            val templates = Ref.ObjectRef<List<String>>()
            templates.element = downloads.values.filterIsInstance<TemplateEdition>().mapNotNull { it.editionGuid }
            downloads.values.filter { it !is TemplateEdition }.mapNotNullTo(normal) { it.editionGuid }
            ReaderManagerInstance.getInstance().contentManager.getFirstPageList(normal, ContentOptions(),
                DownloadsDeliverContentCallback(this@SollaRioDownloadsFragment, templates))
        }

        override fun failed(e: ContentException?) {
            // On failure the list still shows whatever downloads already holds.
            refreshList()
        }
    }

    fun addPageCollection(collection: PageCollection) {
        if (collection is ReaderEdition) {
            // A guid seen again replaces the stored edition but keeps its first place in the
            // LinkedHashMap. A null guid is also a valid key.
            downloads[collection.editionGuid] = collection
        }
    }

    /** The label of [order] as the list shows it. */
    fun sortOrderLabel(order: SortOrder): String = getString(order.text)

    /** Shows the loaded editions in the current order. */
    fun refreshList() {
        // Nothing refreshes while recyclerView is null. The work runs later, on the view's message
        // queue.
        recyclerView?.post {
            // A copy is sorted, so downloads itself keeps its load order.
            adapter?.setItems(sortItems(downloads.values.toMutableList(), sortOrder))
            SollaRioDownloadsTask(this, 0).run()
        }
    }

    override fun getLayout(): Int = R.layout.ps_fragment_library_downloads

    /**
     * Any error while building the adapter gives null, and the error is only printed.
     */
    override fun createAdapter(): SollaRioDownloadsAdapter? {
        return try {
            SollaRioDownloadsAdapter(View.OnClickListener { openDownload(it) }, SdkClickListener(this, 0)).apply {
                // The field is set inside apply, so the fragment holds the very instance it
                // returns.
                adapter = this
                // The arguments are, in order, the input pattern, the second input pattern and the
                // output pattern.
                setDateFormats(getString(R.string.ps_dateFormat_editions_input), getString(R.string.ps_dateFormat_editions_inputSecond), getString(R.string.ps_dateFormat_editions_output))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    override fun setupViews(view: View?) {
        super.setupViews(view)
        try {
            val stored = ReaderPreferences.getUserPrefs().getString("downloadSortOrder", null)
            // A missing or unknown stored key falls back to DOWNLOADED.
            sortOrder = SortOrder.values().firstOrNull { it.key == stored } ?: SortOrder.DOWNLOADED
            sortLabel = view?.findViewById(R.id.sollaRio_downloadsSortOrder)
            sortLabel?.text = sortOrderLabel(sortOrder)
            sortLabel?.setOnClickListener(DispatchClickListener(8, this, sortLabel, SortOrder.values()))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun refreshEmptyViews() {
        super.refreshEmptyViews()
        try {
            noContentTitle?.text = getString(R.string.no_saved_downloads_title)
            noContentLabel?.text = getString(R.string.no_saved_downloads_label)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** Loads the downloaded normal editions; LoadContentCallback goes on with the template ones. */
    override fun loadContent() {
        try {
            // Both are emptied before the reload, so editions gone since the last load do not
            // linger.
            downloads.clear()
            adapter?.pages?.clear()
            ReaderManagerInstance.getInstance().contentManager.getEditionListFromDb(true, LoadContentCallback(this))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** Opens the tapped edition (its row's tag_metaPosition): a template edition in the published-edition reader. */
    fun openDownload(view: View?) {
        // A null view is ignored.
        view ?: return
        try {
            val position = view.getTag(R.id.tag_metaPosition)
            // Rows without an Int position tag do nothing.
            if (position is Int) {
                // A position outside items, or an item that is not a ReaderEdition, throws here
                // and is caught below.
                val content = adapter?.items?.get(position) as ReaderEdition?
                val cOptions = ContentOptions()
                cOptions.layoutId = R.id.reader_fragment_target
                if (content is TemplateEdition) {
                    cOptions.pageType = "template"
                    cOptions.fragmentClass = LivePublishedTemplateReader::class.java
                    cOptions.activityClass = PublishedEditionReaderActivity::class.java

                    // The template edition is reopened as a plain ReaderEdition carrying only id,
                    // publication and url. The template handling comes from cOptions.
                    val edition = ReaderEdition()
                    edition.setId(content.editionGuid)
                    edition.publicationId = content.publicationId
                    edition.url = content.url
                    ReaderManagerInstance.getInstance().loadReader(context, edition, cOptions, ItemClickedLoadListener())
                } else {
                    // Normal editions open by guid alone, with no load listener.
                    ReaderManagerInstance.getInstance().loadReader(context, content?.editionGuid, cOptions, null)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
