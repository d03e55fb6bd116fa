/*
 * Runs an article search from a SearchView in the options menu and lists the hits as promos.
 * Submitting a query resets the loaded count, empties the list and calls search for page 1. After
 * that, the recycler's load-more hook asks for later pages with the same query while fewer than
 * limit items are loaded. Each delivered Articles result is turned into Content items, appended to
 * the list and reported to the adapter as an inserted range, while an error shows the empty text.
 * Pull-to-refresh is disabled, so the swipe indicator serves only as a progress spinner.
 */
package com.news.mvvm.searchresults

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import com.lorrebex.api.data.bs.articles.Articles
import com.lorrebex.api.data.bs.articles.Promo
import com.lorsavan.data.RemoteDataObserver
import com.lorsavan.extensions.bind
import com.lorsavan.extensions.hideKeyboard
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.setTitle
import com.lorsavan.extensions.update
import com.lorsavan.ui.fragments.recycler.RecyclerFragment
import com.lorsavan.utils.Logger
import com.news.R
import com.news.databinding.SearchResultsBinding
import com.news.rendering.Content
import com.news.rendering.misc.PromoRenderer
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator
import java.util.Locale

class SearchResults : RecyclerFragment<Content<Promo>, PromoRenderer>(R.layout.search_results)
{
  private lateinit var model: SearchResultsModel

  private var query: String? = null

  private var loaded = 0
  private var limit = 30

  private var isMenuInitialized = false
  private var binding: SearchResultsBinding? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?)
  {
    super.onViewCreated(view, savedInstanceState)

    binding = SearchResultsBinding.bind(view)

    setHasOptionsMenu(true)

    binding?.emptyText?.visibility = View.GONE
    binding?.articles?.swipeRefresh?.isEnabled = false

    val config = ServiceLocator.bind(ConfigurationService::class.java).configuration
    // limit caps the total number of results, not the page size, and falls back to 30 when the
    // configuration has no value.
    limit = config.consumerApi?.storiesPerSection ?: 30

    update(this, "", true)

    model = bind<SearchResultsModel>(SearchResultsModel::class.java)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
  {
    super.onCreateOptionsMenu(menu, inflater)

    initializeSearch(menu)

    setTitle(this, R.string.search_results)
  }

  override fun onDestroy()
  {
    super.onDestroy()

    hideKeyboard(this)
  }

  override fun getItemLayoutId(viewType: Int): Int
  {
    return when (viewType)
    {
      // articles2content only ever produces type 1, and type 2 maps to the featured layout.
      1 -> R.layout.promo
      2 -> R.layout.promo_featured
      else ->
      {
        Logger.w("Unknown view type: $viewType")
        -1
      }
    }
  }

  override fun getItemViewType(item: Content<Promo>, position: Int): Int
  {
    return item.type
  }

  override fun onBindViewHolder(holder: PromoRenderer, item: Content<Promo>, position: Int)
  {
    when (item.type)
    {
      1, 2 -> bindPromo(holder, item.data)
      else -> Logger.w("Unknown type: ${item.type}")
    }
  }

  override fun onCreateViewHolder(v: View, viewType: Int): PromoRenderer
  {
    return PromoRenderer(v, viewType)
  }

  override fun isLoadMoreAvailable(page: Int, total: Int): Boolean
  {
    // With limit 30 and pages of 10 results, loaded reaches 30 after page 3 and this turns false.
    // A page with no results adds nothing, so this stays true.
    return loaded < limit
  }

  override fun onLoadMoreRequested(page: Int)
  {
    Logger.i("Loading page $page for query")
    // Before any query is submitted, query is null and search returns without loading anything.
    search(query, page)
  }

  override fun showProgress(show: Boolean)
  {
    binding?.articles?.swipeRefresh?.isRefreshing = show
  }

  private fun onAppend(data: Articles)
  {
    val items = articles2content(data)

    // The count is taken before the append so that the inserted range starts at the old end of the
    // list. For example, 10 existing items plus 10 new ones give an insert at position 10 with
    // size 10.
    val position = getAdapter()?.itemCount

    (this.items as MutableList).addAll(items)
    loaded += items.size

    if (position != null)
    {
      getAdapter()?.notifyItemRangeInserted(position, items.size)
    }

    showProgress(false)
  }

  private fun onFailed()
  {
    binding?.emptyText?.visibility = View.VISIBLE

    showProgress(false)
  }

  private fun search(query: String?, page: Int)
  {
    if (query == null)
    {
      return
    }

    binding?.emptyText?.visibility = View.GONE

    // A query of rain is shown as "RAIN", quotes included, above the search results string.
    val quoted = "\"" + query.uppercase(Locale.ROOT) + "\""

    update(this, quoted, getString(R.string.search_results), true)

    Logger.i("Searching $query, page is $page")

    observe(this, model.search(query, page), object : RemoteDataObserver<Articles>()
    {
      override fun observeData(data: Articles)
      {
        onAppend(data)
      }

      override fun observeError(code: Int, error: String?)
      {
        onFailed()
      }
    })

    // The spinner is shown after the request is subscribed, and onAppend and onFailed hide it.
    showProgress(true)
  }

  private fun articles2content(articles: Articles): List<Content<Promo>>
  {
    val content = mutableListOf<Content<Promo>>()
    // A null results list yields no items, and every result gets type 1, the plain promo layout.
    for (promo in articles.results ?: emptyList())
    {
      content.add(Content(1, promo))
    }

    return content
  }

  private fun initializeSearch(menu: Menu)
  {
    // The menu may be created more than once; the search view is wired once per menu.
    if (isMenuInitialized && menu.findItem(R.id.action_search)?.actionView != null)
    {
      return
    }

    val searchItem = menu.findItem(R.id.action_search)

    val context = context ?: return
    searchItem.actionView = SearchView(context)

    val activity = getLifecycleActivity() ?: return
    val search = activity.getSystemService(Context.SEARCH_SERVICE) as SearchManager

    val searchView = searchItem.actionView as SearchView
    // A one-slot array holds the last submitted query so that the expand and focus listeners below
    // can put it back into the view.
    val saved      = arrayOfNulls<String>(1)

    searchView.setSearchableInfo(search.getSearchableInfo(requireActivity().componentName))
    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener
    {
      override fun onQueryTextChange(newText: String): Boolean
      {
        // Returning true consumes text changes, so typing alone starts no search.
        return true
      }

      override fun onQueryTextSubmit(query: String): Boolean
      {
        loaded = 0
        this@SearchResults.query = query
        // The list is cleared before page 1 is requested so that results from an earlier query are
        // not mixed in.
        setItems(mutableListOf())
        saved[0] = query
        search(query, 1)
        searchView.onActionViewCollapsed()
        return true
      }
    })

    searchItem.expandActionView()
    searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener
    {
      override fun onMenuItemActionExpand(item: MenuItem): Boolean
      {
        searchView.setQuery(saved[0], false)
        return true
      }

      override fun onMenuItemActionCollapse(item: MenuItem): Boolean
      {
        // Returning false refuses to collapse the action view, which keeps the search field in the
        // toolbar.
        return false
      }
    })

    searchView.queryHint = getString(R.string.search_hint)
    searchView.onActionViewExpanded()
    searchView.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener
    {
      override fun onFocusChange(v: View, hasFocus: Boolean)
      {
        if (hasFocus)
        {
          searchView.setQuery(saved[0], false)
        }
      }
    })

    isMenuInitialized = true
  }

  private fun bindPromo(holder: PromoRenderer, promo: Promo)
  {
    holder.render(this, PromoRenderer.Data(promo).setCategory("Search"))
  }
}
