/*
 * Runs a text search within one publication, shows the hits in a two-column grid, opens the reader
 * when a hit is tapped, and shares a hit through its edition. setupViews finds the views, then
 * setupComponents builds the adapter, the results listener and the input handlers. doSearch drives
 * each query: it loads the edition for publicationId into pageCollection, then asks the content
 * manager for results, which return through resultsListener to showResults. The spinner, list and
 * no-results panel are toggled by posting to each view, and almost every step catches any
 * Throwable and reports it instead of throwing.
 */
package com.sollario.readerui.fragment

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.ui.fragment.publication.SdkClickListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.SearchResult
import com.sollario.reader_sdk.component.pageprompt.ActionObserver2
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.SearchAdapter
import com.sollario.readerui.component.sharing.NewsstandSharingManager

open class SearchFragment : BaseFragment() {
    /**
     * The view fields below are looked up in setupViews and stay null if that lookup fails, so
     * every method checks them for null before posting to them.
     */
    var queryText: EditText? = null
    var loadingSpinner: ProgressBar? = null
    var searchIcon: View? = null
    var closeIcon: View? = null
    var resultsList: RecyclerView? = null
    var noResultsContainer: ViewGroup? = null
    var searchAdapter: SearchAdapter? = null
    /**
     * Receives the outcome of each search. It is set in setupComponents only when the results list
     * view was found, and doSearch hands it to getSearchResults.
     */
    private var resultsListener: IContentManager.IContentListListener<List<SearchResult>>? = null
    /**
     * Edition for publicationId. It stays null until doSearch's first successful edition lookup,
     * and once it is non-null doSearch goes straight to the search request.
     */
    var pageCollection: PageCollection? = null
    private var pageObserver: ActionObserver2? = null
    /**
     * Read by doSearch both for the edition lookup and for every search request.
     */
    var publicationId: String? = null

    final override fun getLayout(): Int {
        return R.layout.ps_fragment_search
    }

    /**
     * Span count for the results grid, so hits are laid out two per row.
     */
    private val columns = 2

    final override fun setupViews(view: View?) {
        super.setupViews(view)
        view?.apply {
            // If one lookup throws, the fields assigned before it keep their views and the rest
            // stay null; the error is reported, not rethrown.
            try {
                searchIcon = findViewById<View>(R.id.ps_search_icon)
                closeIcon = findViewById<View>(R.id.ps_search_closeIcon)
                queryText = findViewById<EditText>(R.id.ps_search_queryText)
                resultsList = findViewById<RecyclerView>(R.id.ps_search_results)
                loadingSpinner = findViewById<ProgressBar>(R.id.ps_search_loadingSpinner)
                noResultsContainer = findViewById<ViewGroup>(R.id.ps_search_noResultsContainer)
            } catch (e: Throwable) {
                val ce = ContentException(
                    ContentException.Reason.EXCEPTION, "SearchFragment"
                )
                ce.setInternalException(e)
                NewsstandManager.reportException(ce)
            }
        }
    }

    /**
     * Relies on setupViews having filled the view fields. When resultsList is null, no adapter or
     * results listener is made, but the search icon, close icon and editor action are still wired
     * below.
     */
    final override fun setupComponents() {
        super.setupComponents()
        try {
            if (resultsList != null) {
                // Each result cell carries its SearchResult as the view tag, and tags of any other
                // type are ignored. Tapping a result shows the spinner and asks the reader manager
                // to open that result's id. The listener it passes hides the spinner again when
                // the reader loads or fails.
                val clickListener = View.OnClickListener { view ->
                    try {
                        val searchResult = view?.tag
                        if (searchResult is SearchResult) {
                            showLoading()
                            ReaderManagerInstance.getInstance()?.loadReader(
                                activity,
                                searchResult.id,
                                SearchFragmentReaderLoadListener(this)
                            )
                        }
                    } catch (e: Throwable) {
                        val ce = ContentException(
                            ContentException.Reason.EXCEPTION, "SearchFragment"
                        )
                        ce.setInternalException(e)
                        NewsstandManager.reportException(ce)
                    }
                }
                val optionsClickListener = SdkClickListener(7)
                searchAdapter = SearchAdapter(clickListener, optionsClickListener,
                    object : Function1<BaseContent?, Unit> {
                        override fun invoke(baseContent: BaseContent?): Unit {
                            try {
                                if (baseContent is SearchResult) {
                                    // Captured once here and used by the edition callback below
                                    // when it shares.
                                    val containingActivity = activity
                                    if (containingActivity != null) {
                                        val contentManager =
                                            ReaderManagerInstance.getInstance()?.contentManager
                                        contentManager?.getEdition(baseContent.id,
                                            object : IContentManager.IContentListener<PageCollection> {
                                                // Once retrieved, if the type is a reader edition, then share the item using the sharing manager
                                                override fun deliverContent(content: PageCollection?) {
                                                    val pageCollectionList =
                                                        content as PageCollection?
                                                    try {
                                                        if (pageCollectionList is ReaderEdition) {
                                                            val sharingManager =
                                                                ReaderManagerInstance.getInstance().sharingManager
                                                            // Sharing happens only when the sharing manager is a
                                                            // NewsstandSharingManager; any other type, or an
                                                            // edition that is not a ReaderEdition, does nothing.
                                                            if (sharingManager is NewsstandSharingManager) {
                                                                (sharingManager as NewsstandSharingManager).shareContent(
                                                                    containingActivity,
                                                                    baseContent,
                                                                    pageCollectionList.publicationName,
                                                                    pageCollectionList.editionGuid,
                                                                    pageCollectionList.displayName
                                                                )
                                                            }
                                                        }
                                                    } catch (e: Throwable) {
                                                        // Errors in this callback go to
                                                        // ReaderManager.reportError, while the rest of the
                                                        // fragment reports through NewsstandManager.
                                                        val ce = ContentException(
                                                            ContentException.Reason.EXCEPTION,
                                                            "SearchFragment"
                                                        )
                                                        ce.setInternalException(e)
                                                        ReaderManager.reportError(ce)
                                                    }
                                                }

                                                override fun failed(exception: ContentException?) {
                                                    ReaderManager.reportError(exception)
                                                }
                                            })
                                    }
                                }
                            } catch (e: Throwable) {
                                val ce = ContentException(
                                    ContentException.Reason.EXCEPTION, "SearchFragment"
                                )
                                ce.setInternalException(e)
                                NewsstandManager.reportException(ce)
                            }
                            return Unit
                        }
                    })
                // Delivered results hide the spinner and go to showResults, which shows either the
                // list or, when empty, the no-results panel. A failure is reported first, then the
                // spinner is hidden, the list emptied and the no-results panel shown.
                resultsListener = object : IContentManager.IContentListListener<List<SearchResult>> {
                    override fun deliverContent(model: List<SearchResult>?) {
                        try {
                            hideLoading()
                            showResults(model)
                        } catch (e: Throwable) {
                            val ce = ContentException(
                                ContentException.Reason.EXCEPTION, "SearchFragment"
                            )
                            ce.setInternalException(e)
                            NewsstandManager.reportException(ce)
                        }
                    }

                    override fun failed(e: ContentException?) {
                        NewsstandManager.reportException(e)
                        try {
                            hideLoading()
                            clearResults()
                            showNoResults()
                        } catch (ex: Throwable) {
                            val ce = ContentException(
                                ContentException.Reason.EXCEPTION,
                                "SearchFragment"
                            )
                            ce.setInternalException(ex)
                            NewsstandManager.reportException(ce)
                        }
                    }
                }
                // The adapter was created just above, so the non-null assertion holds here; the
                // prefix comes from a string resource.
                searchAdapter!!.labelPrefix = getString(R.string.ps_prefixes_search_page)
                val layoutManager =
                    GridLayoutManager(activity, columns)
                resultsList?.setLayoutManager(layoutManager)
                resultsList?.setAdapter(searchAdapter)
            }
            // Tapping the search icon runs the same search as the keyboard's search action below.
            searchIcon?.setOnClickListener { doSearch() }
            closeIcon?.setOnClickListener(SearchFragmentClickListener(this, 2))
            // Only the IME search action is consumed by returning true. Any other action returns
            // false, so the editor's default handling still applies.
            queryText?.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch()
                    true
                } else {
                    false
                }
            }
        } catch (e: Throwable) {
            val ce = ContentException(
                ContentException.Reason.EXCEPTION, "SearchFragment"
            )
            ce.setInternalException(e)
            NewsstandManager.reportException(ce)
        }
    }

    /**
     * Registers pageObserver with the action manager once the fragment is created; onDestroy
     * removes whatever instance this field holds at that time.
     */
    final override fun doPostOnCreate(savedInstanceState: Boolean) {
        super.doPostOnCreate(savedInstanceState)
        try {
            pageObserver = ActionObserver2(this, 3)
            // Registration is skipped without error when there is no reader manager instance or no
            // action manager.
            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getActionManager() != null) {
                ReaderManagerInstance.getInstance().getActionManager().addObserver(pageObserver)
            }
        } catch (e: Throwable) {
            val ce = ContentException(
                ContentException.Reason.EXCEPTION, "SearchFragment"
            )
            ce.setInternalException(e)
            NewsstandManager.reportException(ce)
        }
    }

    /**
     * Removing the observer runs before super.onDestroy, and its errors are caught, so the
     * superclass teardown always runs.
     */
    final override fun onDestroy() {
        try {
            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getActionManager() != null) {
                ReaderManagerInstance.getInstance().getActionManager()
                    .removeObserver(pageObserver)
            }
        } catch (e: Throwable) {
            val ce = ContentException(
                ContentException.Reason.EXCEPTION, "SearchFragment"
            )
            ce.setInternalException(e)
            NewsstandManager.reportException(ce)
        }
        super.onDestroy()
    }

    /**
     * The visibility change is made in a posted Runnable, so it runs later on the UI thread
     * whichever thread calls this. hideLoading, clearResults, hideNoResults, showResults and
     * showNoResults follow the same pattern.
     */
    private fun showLoading() {
        try {
            if (loadingSpinner != null) {
                loadingSpinner!!.post(object : Runnable {
                    override fun run() {
                        try {
                            loadingSpinner!!.visibility = View.VISIBLE
                        } catch (e: Exception) {
                            val ce = ContentException(
                                ContentException.Reason.EXCEPTION, "SearchFragment"
                            )
                            ce.setInternalException(e)
                            NewsstandManager.reportException(ce)
                        }
                    }
                })
            }
        } catch (t: Throwable) {
            val ce = ContentException(
                ContentException.Reason.EXCEPTION, "SearchFragment"
            )
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
        }
    }

    /**
     * Not private, so SearchFragmentReaderLoadListener can hide the spinner once the reader loads
     * or fails.
     */
    fun hideLoading() {
        try {
            if (loadingSpinner != null) {
                loadingSpinner!!.post(object : Runnable {
                    override fun run() {
                        try {
                            loadingSpinner!!.visibility = View.GONE
                        } catch (e: Exception) {
                            val ce = ContentException(
                                ContentException.Reason.EXCEPTION, "SearchFragment"
                            )
                            ce.setInternalException(e)
                            NewsstandManager.reportException(ce)
                        }
                    }
                })
            }
        } catch (t: Throwable) {
            val ce = ContentException(
                ContentException.Reason.EXCEPTION, "SearchFragment"
            )
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
        }
    }

    /**
     * The adapter is emptied at once, but the list is hidden through a post, so it disappears on
     * the UI thread after its items are gone.
     */
    private fun clearResults() {
        try {
            if (searchAdapter != null) {
                searchAdapter!!.setItems(null)
            }
            if (resultsList != null) {
                resultsList!!.post(object : Runnable {
                    override fun run() {
                        try {
                            resultsList!!.visibility = View.GONE
                        } catch (e: Exception) {
                            val ce = ContentException(
                                ContentException.Reason.EXCEPTION, "SearchFragment"
                            )
                            ce.setInternalException(e)
                            NewsstandManager.reportException(ce)
                        }
                    }
                })
            }
        } catch (e: Throwable) {
            val ce = ContentException(
                ContentException.Reason.EXCEPTION, "SearchFragment"
            )
            ce.setInternalException(e)
            NewsstandManager.reportException(ce)
        }
    }

    private fun hideNoResults() {
        try {
            if (noResultsContainer != null) {
                noResultsContainer!!.post(object : Runnable {
                    override fun run() {
                        try {
                            noResultsContainer!!.visibility = View.GONE
                        } catch (e: Exception) {
                            val ce = ContentException(
                                ContentException.Reason.EXCEPTION, "SearchFragment"
                            )
                            ce.setInternalException(e)
                            NewsstandManager.reportException(ce)
                        }
                    }
                })
            }
        } catch (t: Throwable) {
            val ce = ContentException(
                ContentException.Reason.EXCEPTION, "SearchFragment"
            )
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
        }
    }

    /**
     * Null and empty results are handled the same way: the list is cleared and the no-results
     * panel shown. Otherwise the panel is hidden, the list is made visible, the items go to the
     * adapter and the keyboard is closed.
     */
    private fun showResults(results: List<SearchResult>?) {
        try {
            if (results == null || results.isEmpty()) {
                clearResults()
                showNoResults()
                return
            }
            hideNoResults()
            try {
                if (resultsList != null) {
                    resultsList!!.post(object : Runnable {
                        override fun run() {
                            try {
                                resultsList!!.visibility = View.VISIBLE
                            } catch (e: Exception) {
                                val ce = ContentException(
                                    ContentException.Reason.EXCEPTION, "SearchFragment"
                                )
                                ce.setInternalException(e)
                                NewsstandManager.reportException(ce)
                            }
                        }
                    })
                }
            } catch (t: Throwable) {
                val ce = ContentException(
                    ContentException.Reason.EXCEPTION, "SearchFragment"
                )
                ce.setInternalException(t)
                NewsstandManager.reportException(ce)
            }
            if (searchAdapter != null) {
                searchAdapter!!.setItems(results)
            }
            // Keyboard hiding goes through the base fragment's mUIHandler; if that handler is
            // null, the keyboard is left open.
            mUIHandler?.post(object : Runnable {
                override fun run() {
                    try {
                        // Hide the keyboard
                        if (activity != null) {
                            val imm =
                                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                            imm?.hideSoftInputFromWindow((queryText?.getWindowToken()), 0)
                        }
                    } catch (e: Exception) {
                        val ce = ContentException(
                            ContentException.Reason.EXCEPTION, "SearchFragment"
                        )
                        ce.setInternalException(e)
                        NewsstandManager.reportException(ce)
                    }
                }
            })
        } catch (e: Throwable) {
            val ce = ContentException(
                ContentException.Reason.EXCEPTION, "SearchFragment"
            )
            ce.setInternalException(e)
            NewsstandManager.reportException(ce)
        }
    }

    /**
     * With an empty query nothing happens. Otherwise the keyboard is hidden, old results and the
     * no-results panel are cleared and the spinner shown before any request. The first query takes
     * two passes: with pageCollection null, it fetches the edition, stores it and calls itself
     * again, and that second call reads the query text afresh and takes the search branch.
     */
    fun doSearch() {
        try {
            val data = queryText?.getText()?.toString()
            // Both null and zero-length text count as empty, so a query of only spaces is still
            // searched.
            if (!TextUtils.isEmpty(data)) {
                val imm =
                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow((queryText?.getWindowToken()), 0)

                hideNoResults()
                clearResults()
                showLoading()
                if (pageCollection == null) {
                    // Load the edition first, then search again once it is known
                    val manager = ReaderManagerInstance.getInstance()?.contentManager
                    manager?.getEdition(publicationId, object : IContentManager.IContentListener<PageCollection> {
                        override fun deliverContent(content: PageCollection?) {
                            val collection = content as PageCollection?
                            try {
                                // If the edition comes back null, pageCollection stays null, the
                                // spinner is hidden and the no-results panel is shown.
                                if (collection != null) {
                                    // Storing the edition before the recursive call is what ends
                                    // the recursion: the repeated doSearch finds pageCollection
                                    // set and requests results.
                                    pageCollection = collection
                                    if (searchAdapter != null) {
                                        // The adapter's publicationKey comes from the fetched
                                        // edition's own publication id, not from publicationId.
                                        searchAdapter!!.publicationKey =
                                            collection.getPublicationId()
                                    }
                                    doSearch()
                                } else {
                                    hideLoading()
                                    showNoResults()
                                }
                            } catch (e: Throwable) {
                                val ce = ContentException(
                                    ContentException.Reason.EXCEPTION, "SearchFragment"
                                )
                                ce.setInternalException(e)
                                NewsstandManager.reportException(ce)
                            }
                        }

                        // On failure the spinner shown above is hidden and the no-results panel
                        // is shown.
                        override fun failed(e: ContentException?) {
                            NewsstandManager.reportException(e)
                            hideLoading()
                            showNoResults()
                        }
                    })
                } else {
                    // Results or a failure come back on resultsListener, which from here on hides
                    // the spinner and shows the list or the panel.
                    val manager = ReaderManagerInstance.getInstance().contentManager
                    manager.getSearchResults(data, publicationId, false, resultsListener)
                }
            }
        } catch (e: Throwable) {
            val ce = ContentException(
                ContentException.Reason.EXCEPTION, "SearchFragment"
            )
            ce.setInternalException(e)
            NewsstandManager.reportException(ce)
        }
    }

    /**
     * Shown for empty results, for failed searches, and when the edition lookup fails or returns
     * null.
     */
    private fun showNoResults() {
        try {
            if (noResultsContainer != null) {
                noResultsContainer!!.post(object : Runnable {
                    override fun run() {
                        try {
                            noResultsContainer!!.visibility = View.VISIBLE
                        } catch (e: Exception) {
                            val ce = ContentException(
                                ContentException.Reason.EXCEPTION, "SearchFragment"
                            )
                            ce.setInternalException(e)
                            NewsstandManager.reportException(ce)
                        }
                    }
                })
            }
        } catch (t: Throwable) {
            val ce = ContentException(
                ContentException.Reason.EXCEPTION, "SearchFragment"
            )
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
        }
    }
}
