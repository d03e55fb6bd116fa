/*
 * Shows a list of magazine editions and opens the edition the user taps. setupViews finds the
 * views and wires the archive button. loadPublicationGroups builds a MagazinesAdapter from the
 * manager's publication group liftouts. onMagazineClick asks the SDK content manager for the
 * tapped edition: it opens the edition directly when it is already downloaded and otherwise
 * fetches its publication through downloadEdition first. The adapter's loadingPosition is the
 * shared selection state: a click sets it, and clearMagazineSelection resets it to -1 once loading
 * ends or fails. View updates are posted as NewsstandUpdateRunnable instances, and failures are
 * wrapped in a ContentException and reported through NewsstandManager instead of being thrown.
 */
package com.sollario.readerui.fragment

import android.view.View
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.ui.fragment.publication.SdkClickListener
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.ReaderPublication
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.MagazinesAdapter
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.widget.PSTitledContentRecycler
import com.sollario.utilities.NetworkUtils

/**
 * Open for subclassing, and overrides the BasePublicationFragment hooks for loading groups,
 * scrolling to an edition, choosing the layout and finding views.
 */
open class NewsstandFragment : BasePublicationFragment() {
    /**
     * Found in setupViews and used as the target for the magazine-count update that setupMagazines
     * posts; while it is null that post is skipped.
     */
    var magazinesBox: View? = null
    /**
     * Recycler that receives the adapter in setupMagazines; it stays null until setupViews runs.
     */
    var magazinesContainer: PSTitledContentRecycler? = null
    /**
     * A new adapter replaces this on every setupMagazines call. Its loadingPosition holds the
     * index of the tile being loaded, or -1 when none is.
     */
    var magazinesAdapter: MagazinesAdapter? = null
    /**
     * Found in setupViews and given a NewsstandClickListener with argument 0.
     */
    var archiveButton: View? = null

    override fun setPublicationGroup(publicationGroup: PublicationGroup?) {
        // Delegates so that setting a group and loading it follow the same path, base-class work
        // included.
        loadPublicationGroups(publicationGroup)
    }

    override fun loadPublicationGroups(publicationGroup: PublicationGroup?) {
        // The base-class load always runs, even for null. The magazine list is rebuilt only when a
        // group is given, and a failure is reported rather than thrown.
        super.loadPublicationGroups(publicationGroup)
        if (publicationGroup != null) {
            try {
                setupMagazines()
            } catch (t: Throwable) {
                NewsstandManager.reportException(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        "NewsstandFragment",
                        t
                    )
                )
            }
        }
    }

    override fun scrollToEdition(edition: ReaderEdition?) {
        super.scrollToEdition(edition)
        // A null edition has no GUID to match, so only the base-class scroll happens.
        if (edition == null) {
            return
        }
        try {
            if (magazinesAdapter != null) {
                val items: List<Any?>? = magazinesAdapter!!.getItems()
                if (items != null) {
                    // Last valid index. An empty list gives -1, so the loop below is skipped.
                    val total: Int = items.size - 1
                    if (total >= 0) {
                        for (i in 0..total) {
                            // Each item is cast to ReaderEdition. An item of another type throws
                            // ClassCastException, which ends the search and is reported by the
                            // outer catch.
                            val item: ReaderEdition? = items.get(i) as ReaderEdition?
                            if ((item != null) && (item.getEditionGuid() != null) && item.getEditionGuid()
                                    .equals(edition.getEditionGuid(), ignoreCase = true)
                            ) {
                                // GUIDs are compared ignoring case, and an item with a null GUID
                                // never matches. For a match at index 2, a runnable with position
                                // 2 and mode 0 is posted; if mHandler is null, nothing is posted.
                                if (mHandler != null) {
                                    mHandler!!.post(
                                        NewsstandUpdateRunnable(
                                            this, i,
                                            0
                                        )
                                    )
                                }
                                // Only the first match is used, so later items with the same GUID
                                // are ignored.
                                break
                            }
                        }
                    }
                }
            }
            return
        } catch (t: Throwable) {
            NewsstandManager.reportException(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "NewsstandFragment",
                    t
                )
            )
        }
    }

    // Requests the publication of the given edition and passes it to onPublication.
    fun downloadEdition(
        edition: ReaderEdition,
        onPublication: (ReaderPublication?) -> Unit
    ) {
        try {
            // With no network, onPublication is never called, and the tile selection set by
            // onMagazineClick is cleared here.
            if (!NetworkUtils.isNetworkAvailable(context)) { //no requests should be made if the device has no internet connection
                hideLoading()
                clearMagazineSelection()
                return
            }
            // The content manager calls back on this listener once the publication request
            // finishes.
            val callback: IContentManager.IContentListener<ReaderPublication> =
                object : IContentManager.IContentListener<ReaderPublication> {
                    override fun deliverContent(content: ReaderPublication) {
                        val publication: ReaderPublication = content
                        try {
                            // hideLoading runs only after onPublication returns normally. If
                            // onPublication throws, the error is reported and loading is not
                            // hidden in this method.
                            onPublication(publication)
                            hideLoading()
                        } catch (t: Throwable) {
                            val e: ContentException = ContentException(
                                ContentException.Reason.EXCEPTION,
                                "NewsstandFragment"
                            )
                            e.setInternalException(t)
                            NewsstandManager.reportException(e)
                        }
                    }

                    override fun failed(exception: ContentException) {
                        try {
                            // Cleanup failures are reported separately, so the original failure
                            // below is still reported even when cleanup throws.
                            hideLoading()
                            clearMagazineSelection()
                        } catch (t: Throwable) {
                            val e: ContentException = ContentException(
                                ContentException.Reason.EXCEPTION,
                                "NewsstandFragment"
                            )
                            e.setInternalException(t)
                            NewsstandManager.reportException(e)
                        }
                        val e: ContentException = ContentException(
                            ContentException.Reason.EXCEPTION,
                            "NewsstandFragment"
                        )
                        // The SDK's exception becomes the internal exception of a new
                        // ContentException with reason EXCEPTION.
                        e.setInternalException(exception)
                        NewsstandManager.reportException(e)
                    }
                }
            // Default options for the edition's publication id, with false passed as the second
            // argument.
            val options: ContentOptions = PSUtils.createDefaultPublicationContentOptions(
                edition.getPublicationId(),
                false
            )
            options.date = null // request the publication without a date
            // The result arrives later through callback. Anything thrown before or during this
            // call is reported by the outer catch.
            ReaderManagerInstance.getInstance().getContentManager().getPublication(options, callback)
        } catch (t: Throwable) {
            val e: ContentException = ContentException(
                ContentException.Reason.EXCEPTION,
                "NewsstandFragment"
            )
            e.setInternalException(t)
            NewsstandManager.reportException(e)
        }
    }

    // Opens the clicked edition, downloading its publication first when the edition is not on the device.
    fun onMagazineClick(view: View?) {
        try {
            // The position comes from the view's tag under R.id.tag_metaPosition. A null view or a
            // missing tag makes the Int cast throw, and the outer catch reports it.
            val positionTag: Any? = (view?.getTag(R.id.tag_metaPosition))
            val position: Int = positionTag as Int
            // A position of -1 means the tile has no position, so the click is ignored.
            if (position != -1) {
                var edition: ReaderEdition? = null
                if (magazinesAdapter != null && magazinesAdapter!!.getItems() != null) {
                    // A position outside the list throws and is reported by the outer catch before
                    // any selection is set.
                    edition = magazinesAdapter!!.getItems()[position] as ReaderEdition?
                }
                if (edition != null) {
                    // Non-null copy captured by the listener below, whose own local variable named
                    // edition shadows the outer one.
                    val e: ReaderEdition = edition
                    // The tile is marked selected before any request starts, and every later path
                    // calls clearMagazineSelection to undo it once loading ends.
                    if (magazinesAdapter != null) magazinesAdapter!!.loadingPosition = position
                    // Posts the clicked position with mode 3 on mUIHandler; the post is skipped
                    // when mUIHandler is null.
                    if (mUIHandler != null) mUIHandler!!.post(
                        NewsstandUpdateRunnable(this, position, 3)
                    )

                    val options: ContentOptions = ContentOptions()
                    // Fresh options carry the local edition's lastModified value into the request.
                    options.lastModified = e.getLastModified()
                    ReaderManagerInstance.getInstance().getContentManager().getEdition(
                        e.getEditionGuid(),
                        options,
                        object : IContentManager.IContentListener<PageCollection> {
                            override fun deliverContent(content: PageCollection?) {
                                val edition: PageCollection? = content
                                try {
                                    // Only a ReaderEdition result is handled. Any other
                                    // PageCollection reaches neither branch, so loadingPosition
                                    // keeps the clicked position.
                                    if (edition is ReaderEdition) {
                                        // When the edition is already on the device, the selection
                                        // is cleared first and the edition is loaded with no
                                        // completion callback. Without an activity or manager, it
                                        // is not opened.
                                        if (edition.isDownloaded()) {
                                            clearMagazineSelection()
                                            if (getActivity() != null) {
                                                if (newsstandManager != null) {
                                                    newsstandManager!!
                                                        .loadEdition(getActivity()!!, edition, null)
                                                }
                                            }
                                        } else {
                                            // When the edition is not on the device, its
                                            // publication is fetched, and the selection is cleared
                                            // only when loading ends or the fetch yields nothing
                                            // usable.
                                            downloadEdition(e) { publication ->
                                                try {
                                                    // A null publication, or one with zero editions, has
                                                    // nothing to open, so only the selection is cleared.
                                                    // Otherwise only the first edition of the
                                                    // publication is loaded.
                                                    if ((publication != null) && (publication.getEditionCount() > 0)) {
                                                        if (getActivity() != null) {
                                                            if (newsstandManager != null) {
                                                                newsstandManager!!
                                                                    .loadEdition(
                                                                        getActivity()!!,
                                                                        publication.getEditions()
                                                                            ?.get(0),
                                                                        {
                                                                            try {
                                                                                clearMagazineSelection()
                                                                            } catch (t: Throwable) {
                                                                                NewsstandManager.reportException(
                                                                                    ContentException(
                                                                                        ContentException.Reason.EXCEPTION,
                                                                                        "NewsstandFragment",
                                                                                        t
                                                                                    )
                                                                                )
                                                                            }
                                                                        }
                                                                    )
                                                            }
                                                        }
                                                    } else {
                                                        clearMagazineSelection()
                                                    }
                                                } catch (t: Throwable) {
                                                    NewsstandManager.reportException(
                                                        ContentException(
                                                            ContentException.Reason.EXCEPTION,
                                                            "NewsstandFragment",
                                                            t
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                } catch (t: Throwable) {
                                    NewsstandManager.reportException(
                                        ContentException(
                                            ContentException.Reason.EXCEPTION,
                                            "NewsstandFragment",
                                            t
                                        )
                                    )
                                }
                            }

                            // When the edition request fails, the stack trace is printed and the
                            // code falls back to the same publication download used for editions
                            // not on the device.
                            override fun failed(exception: ContentException?) {
                                try {
                                    if (exception != null) exception.printStackTrace()
                                    downloadEdition(e) { publication ->
                                        try {
                                            if ((publication != null) && (publication.getEditionCount() > 0)) {
                                                if (getActivity() != null) {
                                                    if (newsstandManager != null) {
                                                        newsstandManager!!
                                                            .loadEdition(
                                                                getActivity()!!,
                                                                publication.getEditions()?.get(0),
                                                                { clearMagazineSelection() }
                                                            )
                                                    }
                                                }
                                            } else {
                                                // Same rule as above: with nothing to open, the
                                                // selection set by the click is undone.
                                                clearMagazineSelection()
                                            }
                                        } catch (t: Throwable) {
                                            NewsstandManager.reportException(
                                                ContentException(
                                                    ContentException.Reason.EXCEPTION,
                                                    "NewsstandFragment",
                                                    t
                                                )
                                            )
                                        }
                                    }
                                } catch (t: Throwable) {
                                    NewsstandManager.reportException(
                                        ContentException(
                                            ContentException.Reason.EXCEPTION,
                                            "NewsstandFragment",
                                            t
                                        )
                                    )
                                }
                            }
                        })
                }
            }
        } catch (t: Throwable) {
            NewsstandManager.reportException(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "NewsstandFragment",
                    t
                )
            )
        }
    }

    /**
     * Each call builds a new adapter, so the selection held by any previous adapter is dropped.
     */
    fun setupMagazines() {
        try {
            magazinesAdapter = MagazinesAdapter(
                NewsstandClickListener(this, 1),
                SdkClickListener(7), null
            )
            // Assigned as the adapter's completionCallback; it only hides loading and reports any
            // failure.
            magazinesAdapter!!.completionCallback = {
                try {
                    hideLoading()
                } catch (t: Throwable) {
                    NewsstandManager.reportException(
                        ContentException(
                            ContentException.Reason.EXCEPTION,
                            "NewsstandFragment",
                            t
                        )
                    )
                }
            }

            // The items are the liftouts of the manager's publication group. When the manager or
            // the group is null, the items are set to null.
            magazinesAdapter!!.setItems(newsstandManager?.publicationGroup?.liftouts as List<Any?>?)
            if (magazinesAdapter != null) {
                // Three format strings are read from the application resources, passed as two
                // input formats followed by one output format.
                magazinesAdapter!!.setDateFormats(
                    ReaderManagerInstance.getInstance().getApplicationContext().getResources()
                        .getString(R.string.ps_dateFormat_magazines_input),
                    ReaderManagerInstance.getInstance().getApplicationContext().getResources()
                        .getString(R.string.ps_dateFormat_magazines_inputSecond),
                    ReaderManagerInstance.getInstance().getApplicationContext().getResources()
                        .getString(R.string.ps_dateFormat_magazines_output)
                )
            }
            // Attached only after the items and formats are set; if the recycler is null, the
            // adapter is built but not shown.
            if (magazinesContainer != null) magazinesContainer!!.setAdapter(magazinesAdapter)
            try {
                // The count reflects the items just set, so 4 liftouts give 4. Without an adapter
                // the count is 0.
                val magazineCount: Int = if (magazinesAdapter != null) magazinesAdapter!!.getItemCount() else 0
                // View.post runs the count update on the UI thread with mode 2. It is skipped when
                // magazinesBox is null, and a failure here is reported without undoing the adapter
                // setup.
                if (magazinesBox != null) magazinesBox!!.post(
                    NewsstandUpdateRunnable(
                        this,
                        magazineCount, 2
                    )
                )
            } catch (t: Throwable) {
                NewsstandManager.reportException(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        "NewsstandFragment",
                        t
                    )
                )
            }
        } catch (t: Throwable) {
            NewsstandManager.reportException(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "NewsstandFragment",
                    t
                )
            )
        }
    }

    fun clearMagazineSelection() {
        try {
            // Read before the reset so that the runnable refreshes the tile that was loading. With
            // loadingPosition 4, the field becomes -1 and position 4 is posted with mode 1.
            // Without an adapter, -1 is posted.
            val previousSelectedPosition: Int =
                if (magazinesAdapter != null) magazinesAdapter!!.loadingPosition else -1
            if (magazinesAdapter != null) magazinesAdapter!!.loadingPosition = -1
            if (mUIHandler != null) mUIHandler!!.post(
                NewsstandUpdateRunnable(
                    this,
                    previousSelectedPosition, 1
                )
            )
        } catch (t: Throwable) {
            NewsstandManager.reportException(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "NewsstandFragment",
                    t
                )
            )
        }
    }

    /**
     * Layout whose views setupViews looks up by id.
     */
    override fun getLayout(): Int {
        return R.layout.ps_fragment_newsstand
    }

    override fun setupViews(view: View?) {
        // The base-class setup runs before this fragment's own view lookups.
        super.setupViews(view)

        //grab references
        try {
            // A null view leaves both fields null, which later null checks then skip.
            magazinesBox = view?.findViewById(R.id.ps_newsstand_magazinesContainerBox)
            magazinesContainer = view?.findViewById<PSTitledContentRecycler>(R.id.ps_newsstand_magazinesContainer)
        } catch (t: Throwable) {
            NewsstandManager.reportException(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "NewsstandFragment",
                    t
                )
            )
        }
        // A separate try block, so a failure finding the magazine views does not stop the archive
        // button from being wired.
        try {
            archiveButton = view?.findViewById<View?>(R.id.ps_newsstand_archiveButton)
            if (archiveButton != null) archiveButton!!.setOnClickListener(
                NewsstandClickListener(this, 0)
            )
        } catch (t: Throwable) {
            NewsstandManager.reportException(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "NewsstandFragment",
                    t
                )
            )
        }
    }
}
