/*
 * Hosts a search results list and loads it page by page through the SearchManager that its host
 * activity must provide. onViewCreated builds a SearchAdapter, wraps it in a NestedAdapter and
 * requests the first 40 results, and later pages are requested by the adapter itself through
 * doSearch. Each doSearch cancels the previous subscription and appends the received items to the
 * adapter on the main thread. query and baseUrl must be assigned before the fragment starts, or be
 * restored from saved state.
 */
package com.evrerel.flagship.features.search

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dorbeza.R
import com.evrerel.flagship.content.search.SearchResult
import com.evrerel.flagship.content.search.SearchResultItem
import com.evrerel.flagship.features.nightmode.NightModeManager
import com.evrerel.view.nested.NestedAdapter
import com.evrerel.view.nested.NestedListView
import com.evrerel.view.nested.OnItemClickListener
import com.evrerel.android.volley.toolbox.ImageLoaderProvider
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SearchFragment : Fragment() {

    /**
     * Reading an unset lateinit throws, so query and baseUrl must be set before the view is
     * created or the state is saved.
     */
    lateinit var query: String
    lateinit var baseUrl: String
    var edition: String? = null

    private lateinit var loadingCurtain: View
    private var searchSubscription: Subscription? = null
    private lateinit var resultsAdapter: SearchAdapter
    private lateinit var nightModeManager: NightModeManager

    /**
     * Fails at attach time when the host cannot supply a SearchManager, because later callbacks
     * cast the activity to SearchManagerProvider.
     */
    override fun onAttach(context: Context) {
        if (context is SearchManagerProvider) {
            super.onAttach(context)
        } else {
            throw IllegalArgumentException("activity of type ${SearchManagerProvider::class.java.name} is expected")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinding rows re-reads night mode, so text colours follow a theme switch.
        resultsAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the values written in onSaveInstanceState; an absent key leaves that field as
        // the caller set it.
        savedInstanceState?.let {
            it.getString("BaseUrl")?.let { url -> baseUrl = url }
            it.getString("QueryString")?.let { text -> query = text }
        }
        nightModeManager = NightModeManager(context!!, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_search, container, false)
    }

    override fun onDestroyView() {
        // Stops any pending page request so its callbacks no longer touch the adapter after the
        // view is gone.
        searchSubscription?.let {
            if(!it.isUnsubscribed) it.unsubscribe()
        }
        searchSubscription = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Hides the curtain that an item click may have handed to the SearchManager, so it is not
        // still up when the fragment returns.
        if (loadingCurtain.visibility == View.VISIBLE) {
            loadingCurtain.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as SearchManagerProvider).getSearchManager().onSearchResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("BaseUrl", baseUrl)
        outState.putString("QueryString", query)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val searchResultsListView = view.findViewById(R.id.search_results) as NestedListView?
        loadingCurtain = view.findViewById(R.id.loading_curtain)
        // The activity must also implement ImageLoaderProvider; its loader is passed to the
        // adapter for thumbnails.
        val imageLoader = (activity as ImageLoaderProvider).getImageLoader()
        resultsAdapter = SearchAdapter(context!!, imageLoader)
        if (searchResultsListView != null) {
            searchResultsListView.setItemClickListener(object : OnItemClickListener {
                override fun onItemClick(parent: NestedListView, view: View, position: Int) {
                    // The list holds a NestedAdapter, so the tapped item is looked up through its
                    // inner SearchAdapter.
                    val adapter1 = parent.adapter
                    if (adapter1 is NestedAdapter) {
                        val item = adapter1.adapter?.getItem(position) as? SearchResultItem
                        // Tapping the footer yields null, and an item with no URL for the current
                        // edition cannot be opened; both cases show a toast instead.
                        if (item == null || TextUtils.isEmpty(item.getUrl(edition))) {
                            Toast.makeText(activity, "Something went wrong, please try later!", Toast.LENGTH_SHORT).show()
                            return
                        }
                        (activity as SearchManagerProvider).getSearchManager().onItemClicked(activity!!, loadingCurtain, item)
                    }
                }
            })

            searchResultsListView.adapter = NestedAdapter(resultsAdapter)
            searchResultsListView.addItemDecoration(DividerDecoration(activity!!.getColor(R.color.search_divider_color)))
            if (searchResultsListView.parent != null && resources != null) {
                (searchResultsListView.parent as ViewGroup).setBackgroundColor(if (nightModeManager.currentTheme.isDarkTheme) activity!!.getColor(R.color.search_background_black) else activity!!.getColor(R.color.search_section_front_background))
            }
        }

        // The adapter asks this fragment for more pages when its footer row shows.
        resultsAdapter.loadMoreListener = this
        // First page: 40 results from offset 0.
        doSearch(40, 0)
    }

    fun doSearch(pageSize: Int, offset: Long) {
        // An empty query shows the no-results footer, and that message also keeps the adapter from
        // asking for more pages.
        if (TextUtils.isEmpty(query)) {
            resultsAdapter.footerMessage = context?.getResources()?.getString(R.string.search_no_results_msg)
            resultsAdapter.notifyDataSetChanged()
        }

        // Only one request is active at a time: starting a new page cancels any earlier one still
        // running.
        searchSubscription?.let { it ->
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        // The manager returns an untyped stream. The cast sends an element of the wrong type to
        // onError, and observeOn delivers every callback on the main thread, where the adapter
        // reads its items.
        searchSubscription = (activity as SearchManagerProvider).getSearchManager().doSearch(baseUrl, query, offset, pageSize)
                .onBackpressureBuffer()
                .map { it as SearchResult }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<SearchResult>() {
                    override fun onCompleted() {
                        Log.d("SearchFragment", "search done: \"$query\"")
                        // If no items have arrived by completion, the search found nothing;
                        // otherwise the message is cleared. Setting searchDone lets the footer
                        // request the next page.
                        resultsAdapter.let { adapter ->
                            if(adapter.items.size == 0){
                                adapter.footerMessage = adapter.context.resources.getString(R.string.search_no_results_msg)
                            }else{
                                adapter.footerMessage = null
                            }
                            adapter.searchDone = true
                            adapter.notifyDataSetChanged()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("SearchFragment", "unable to get search results for query: \"$query\"", e)
                        // Setting a footer message shows the error and halts paging, because the
                        // adapter requests pages only while footerMessage is null.
                        resultsAdapter.let { adapter ->
                            adapter.footerMessage = resources.getString(R.string.search_network_error_msg)
                            adapter.notifyDataSetChanged()
                        }
                    }

                    override fun onNext(results: SearchResult) {
                        resultsAdapter.let {
                            // Appends under the same lock the adapter takes to read items, and
                            // stores the total that getCount compares against.
                            synchronized(it.items) {
                                if(results.items.size != 0) {
                                    it.items.addAll(results.items)
                                }
                                SearchAdapter.totalCount = results.total
                            }
                            it.notifyDataSetChanged()
                        }
                    }
                })
    }

    companion object
}
