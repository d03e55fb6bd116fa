/*
 * Shows a list of article pages in an ArticlesRecyclerView and keeps the activity-scoped
 * LiveBlogViewModel told which article is current. onViewCreated wires the list to whatever
 * providers the host activity implements, then seeds it from arguments on first creation or, with
 * saved state, restores only the position. When scrolling stops, notifyPageChanged re-anchors the
 * layout manager, resets offscreen pages and reports the page to an ArticlePageEvent host;
 * onArticleLoaded makes that first report if none has happened yet. updateLiveBlogContent pushes
 * fresh live-blog entries into the nested list of the current page. Other callbacks go to the
 * activity only if it implements the matching interface.
 */
package com.evrerel.flagship.features.articles

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.evrerel.android.volley.toolbox.ImageLoaderProvider
import com.evrerel.flagship.features.articles.liveblog.model.LiveBlogModel
import com.evrerel.flagship.features.articles.liveblog.recycler.LiveBlogContentRecyclerAdapter
import com.evrerel.flagship.features.articles.liveblog.viewModel.LiveBlogViewModel
import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.flagship.features.articles.recycler.ArticleContentRecyclerAdapter
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClickProvider
import com.evrerel.flagship.features.articles.recycler.ArticlesRecyclerView
import com.evrerel.flagship.features.articles.recycler.FooterAdProvider
import com.evrerel.flagship.features.articles.recycler.OnArticleLoadErrorListener
import com.evrerel.flagship.features.articles.recycler.OnArticleLoadedListener
import com.evrerel.flagship.features.articles.recycler.holders.ArticleBodyViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.CurtainViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.LiveBlogEntryViewHolder
import com.evrerel.flagship.features.articles.tracking.ArticleTracker
import com.evrerel.flagship.features.articles.tracking.ArticleTrackerProvider
import com.evrerel.flagship.features.articles.tracking.SimpleArticleTracker
import com.evrerel.flagship.features.nightmode.NightModeProvider

open class ArticlesFragment : BaseArticleFragment(), OnArticleLoadedListener,
    OnArticleLoadErrorListener, ArticleShareCallback {
    /**
     * Filled from arguments only when onViewCreated runs without saved state; while it is null,
     * updateCurrentArticleOpenedInfo leaves the view model's current URL alone.
     */
    private var articleIds: ArrayList<String>? = null
    private lateinit var recyclerView: ArticlesRecyclerView
    private var tracker: ArticleTracker? = null
    /**
     * -1 after each view creation means no page has been reported yet; notifyPageChanged sets it
     * to the page whose view it last sent to the tracker.
     */
    private var lastPosition = 0
    private lateinit var liveBlogViewModel: LiveBlogViewModel
    /**
     * Last loaded article made current by notifyPageChanged; onDestroyView reports it to the
     * tracker once more.
     */
    private var currentArticle: ArticleModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, with its cached tracker and article ids, across configuration
        // changes while the view is rebuilt.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_articles, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onViewCreated reads this back in place of the start position from the arguments.
        outState.putInt(KEY_CURRENT_PAGE_ITEM, recyclerView.getCurrentPosition())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are required; each !! throws if the fragment was created without them.
        val isArticle = arguments!!.getBoolean(KEY_IS_ARTICLE)
        val isTrinityOn = arguments!!.getBoolean(KEY_IS_TRINITY_ON, false)
        // Scoped to the activity, so this view model outlives the view and is shared with other
        // fragments of that activity; the updates observer is tied to the view lifecycle and stops
        // when the view is destroyed.
        liveBlogViewModel = ViewModelProvider(requireActivity()).get(LiveBlogViewModel::class.java)
        liveBlogViewModel.updates
            .observe(getViewLifecycleOwner(), ArticlesPairObserver(this))
        recyclerView = view.findViewById(R.id.native_article_rv)
        // The margins are written into the existing params and only take effect when the params
        // are set again below.
        val p = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        p.leftMargin = resources.getDimensionPixelSize(R.dimen.article_card_container_margin)
        p.rightMargin = resources.getDimensionPixelSize(R.dimen.article_card_container_margin)
        recyclerView.setUp(
            if (activity is ImageLoaderProvider) (activity as ImageLoaderProvider?)!!.getImageLoader() else null, liveBlogViewModel,
            isTrinityOn
        )
        recyclerView.setLayoutParams(p)  // to set margins
        (recyclerView.getParent() as ViewGroup).clipChildren = false
        // The provider asks the activity on each call rather than once here, so it follows
        // whatever activity is attached.
        recyclerView.setArticleItemsProvider(itemsClickProvider)
        recyclerView.setFooterAd(
            if (activity is FooterAdProvider) (activity as FooterAdProvider?)!!.footerAd else null
        )
        recyclerView.setTrackingProvider(getTracker())
        recyclerView.setAdInjector(if (activity is AdInjectorProvider) (activity as AdInjectorProvider?)!!.adInjector else null)

        recyclerView.setArticleManager(ArticleManagerHolder.getArticleManager())
        recyclerView.setActionShareCallback(this)
        recyclerView.setArticleLoadedListener(this)
        recyclerView.setArticleLoadErrorListener(this)
        val currentItem: Int
        // With saved state only the position is restored; the article list and cache bypass are
        // set only on first creation.
        if (savedInstanceState != null) {
            currentItem = savedInstanceState.getInt(KEY_CURRENT_PAGE_ITEM, 0)
        } else {
            articleIds = arguments!!.getStringArrayList(KEY_ARTICLES_META)
            if (articleIds != null) {
                // The view model is written only when its entries differ from the ids, so both
                // branches leave entries equal to articleIds and matching lists are left
                // untouched.
                if (liveBlogViewModel.entries.isNotEmpty()) {
                    if (liveBlogViewModel.entries != articleIds) liveBlogViewModel.entries = articleIds!!
                } else {
                    liveBlogViewModel.entries = articleIds!!
                }
            }
            recyclerView.setArticles(articleIds)
            recyclerView.setShouldBypassCache(true)
            currentItem = arguments!!.getInt(KEY_CURRENT_PAGE_ITEM, 0)
        }
        recyclerView.setIsArticle(isArticle)
        recyclerView.setCurrentPosition(currentItem)

        // newState 0 is RecyclerView.SCROLL_STATE_IDLE: page changes are reported only once
        // scrolling settles, while every scroll step just updates the current article URL.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == 0) {
                    notifyPageChanged(this@ArticlesFragment.recyclerView.getCurrentPosition())
                    updateCurrentArticleOpenedInfo(this@ArticlesFragment.recyclerView.getCurrentPosition())
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateCurrentArticleOpenedInfo(this@ArticlesFragment.recyclerView.getCurrentPosition())
            }
        })

        // Reset so the first onArticleLoaded reports the starting page, since no scroll has
        // settled yet.
        lastPosition = -1
        activity?.invalidateOptionsMenu()
    }

    /**
     * Maps a list position to its article id in the view model; an out-of-range position, say 3
     * with two ids, throws inside the try and is only logged, keeping the previous URL.
     */
    fun updateCurrentArticleOpenedInfo(postionId: Int) {
        try {
            if (articleIds != null) {
                liveBlogViewModel.currentArticleUrl = articleIds!![postionId]
            }
        } catch (e: Exception) {
            Log.e(fragmentTag, "updateCurrentArticleOpenedInfoException", e)
        }
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume so a night-mode change made while paused is applied.
        recyclerView.setNightMode(
            if (activity is NightModeProvider) (activity as NightModeProvider?)!!.getNightModeManager().isNightMode() else false
        )
    }

    override fun onDestroyView() {
        // The adapter is detached and observing cleared before the view goes away; after super,
        // the article last made current is reported to the tracker.
        recyclerView.setAdapter(null)
        liveBlogViewModel.observing = false
        super.onDestroyView()
        currentArticle?.let { getTracker().onArticleViewed(it) }
    }

    override fun onArticleLoaded(v: Int, articleModel: ArticleModel) {
        val activity = activity
        if (activity is OnArticleLoadedListener) (activity as OnArticleLoadedListener?)!!.onArticleLoaded(v, articleModel)
        // While lastPosition is still -1 this reports the current page; it stays -1, and so
        // repeats on each load, until notifyPageChanged finds a loaded model for an
        // ArticlePageEvent host.
        if (lastPosition == -1) notifyPageChanged(recyclerView.getCurrentPosition())
    }

    override fun onArticleLoadError(v: Int, message: String) {
        val activity = activity
        if (activity is OnArticleLoadErrorListener) (activity as OnArticleLoadErrorListener?)!!.onArticleLoadError(v, message)
    }

    /**
     * Finds the current page's body holder, then the position of a LiveBlogModel in its content
     * adapter (the last one the loop meets), then that row's nested list, and gives it the entries
     * of the new article's first LiveBlogModel. Nothing changes when the article has no live blog,
     * the nested list has no adapter, or the view model holds no live blog yet. Both holders must
     * be laid out, or a !! or cast throws; ArticlesFragmentSubscriber catches and logs that.
     */
    public fun updateLiveBlogContent(articleModel: ArticleModel) {
        updateCurrentArticleOpenedInfo(recyclerView.getCurrentPosition())
        val existingLiveBlog = liveBlogViewModel.liveBlog
        val liveBlogModel = articleModel.items.filterIsInstance<LiveBlogModel>().firstOrNull()
        val listPos = intArrayOf(-1)
        if (liveBlogModel != null) {
            val articleRecyclerView = recyclerView.findViewHolderForAdapterPosition(recyclerView.getCurrentPosition())
            val contentAdapter = (articleRecyclerView as ArticleBodyViewHolder?)!!.contentView.adapter as ArticleContentRecyclerAdapter
            val adapter = contentAdapter.items
            for (item in adapter) {
                if (item is LiveBlogModel) {
                    listPos[0] = adapter.indexOf(item)
                }
            }
            var liveblogRecyclerView: RecyclerView = (contentAdapter.recyclerView.findViewHolderForAdapterPosition(
                listPos[0]
            ) as LiveBlogEntryViewHolder?)!!.recyclerView
            val liveBlogAdapter = liveblogRecyclerView.getAdapter() as LiveBlogContentRecyclerAdapter?
            if (liveBlogAdapter != null) {
                if (existingLiveBlog != null) {
                    liveBlogAdapter.updateItems(liveBlogModel.entries)
                }
            }
        }
    }

    /**
     * Defaults when the activity offers no provider: no click handler, and items are still
     * clickable.
     */
    private val itemsClickProvider: ArticleItemsClickProvider = object : ArticleItemsClickProvider {
        override fun getArticleItemsClick(): ArticleItemsClick? {
            val activity = activity
            return if (activity is ArticleItemsClickProvider) activity.getArticleItemsClick() else null
        }

        override fun isArticleItemsClickable(): Boolean {
            val activity = activity
            return if (activity is ArticleItemsClickProvider) activity.isArticleItemsClickable() else true
        }
    }

    // ArticleShareCallback

    override fun onShare(models: ArticleModel, link: CharSequence) {
        val activity = activity
        if (activity is ArticleShareCallback) (activity as ArticleShareCallback?)!!.onShare(models, link)
    }

    private val fragmentTag: String
        private get() = "ArticlesFragment.fragmentTag"

    /**
     * Created on first use and cached; falls back to SimpleArticleTracker when the activity is no
     * ArticleTrackerProvider or returns null.
     */
    fun getTracker(): ArticleTracker {
        var tracker = tracker
        if (tracker == null) {
            tracker = (activity as? ArticleTrackerProvider)?.getArticleTracker() ?: SimpleArticleTracker()
            this.tracker = tracker
        }
        return tracker
    }

    /**
     * If the page differs from the layout manager's anchor, it becomes the anchor and every other
     * attached child is reset: a body not yet displayed gets display progress 1.0f and a running
     * curtain shine is cleared. For example, anchor 2 and page 3 re-anchor to 3 and reset any
     * attached children at 2 and 4. Then, for an ArticlePageEvent host with a loaded model, the
     * page is tracked and the model becomes currentArticle.
     */
    fun notifyPageChanged(currentPage: Int) {
        // Update offscreen pages:
        val recyclerView = recyclerView
        val layoutManager = recyclerView.layoutManager
        val oldPage = layoutManager.anchorPosition
        if (currentPage != oldPage) {
            // Anchor currentPage.
            layoutManager.anchorPosition = currentPage

            // Reset offscreen pages:
            var i = 0
            val childCount = layoutManager.childCount
            while (i < childCount) {
                val child = layoutManager.getChildAt(i)
                if (child != null && layoutManager.getPosition(child) != currentPage) {
                    layoutManager.recyclerView.getChildViewHolder(child).let {
                        when (it) {
                            is ArticleBodyViewHolder -> {
                                val contentView = it.contentView
                                if (!contentView.isDisplayed) contentView.setDisplayProgress(1.0f)
                            }

                            is CurtainViewHolder -> if (it.animating) {
                                it.shineView.clearAnimation()
                                it.animating = false
                            }
                        }
                    }
                }
                ++i
            }
        }

        var i = 0
        val childCount = recyclerView.childCount
        while (i < childCount) {
            val viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            if (viewHolder is ArticleBodyViewHolder) {
                if (viewHolder.adapterPosition == currentPage) {
                    break
                }
            }
            ++i
        }
        val activity = activity
        if (activity is ArticlePageEvent) {
            // A page whose data holder or model is not loaded yet is skipped entirely, leaving
            // lastPosition unchanged.
            val modelHolder: ArticleData? = recyclerView.adapter.getArticle(currentPage)
            if (modelHolder != null) {
                val title = modelHolder.title
                val articleModel = modelHolder.model
                if (articleModel != null) {
                    currentArticle = articleModel
                    val nativeContent = articleModel.nativeContent
                    if (nativeContent != null) {
                        // The page view is tracked only for native content; the page event is sent
                        // for every loaded model.
                        activity.trackPageView(nativeContent.contentUrl, nativeContent.lmt)
                    }
                    activity.trackPageEvent(currentPage, articleModel, title)
                    // Calls onArticleViewed only the first time a page becomes current, even
                    // though the page view is tracked on every call.
                    if (lastPosition != currentPage) {
                        getTracker().onArticleViewed(articleModel)
                        lastPosition = currentPage
                    }
                }
            }
        }
    }

    /**
     * Keys for the fragment's arguments; KEY_CURRENT_PAGE_ITEM also names the position in saved
     * state.
     */
    companion object {
        const val KEY_ARTICLES_META = "ArticlesFragment.KEY_ARTICLES_META"
        const val KEY_CURRENT_PAGE_ITEM = "ArticlesFragment.KEY_CURRENT_PAGE_ITEM"
        const val KEY_IS_ARTICLE = "ArticlesFragment.KEY_IS_ARTICLE"
        const val KEY_IS_TRINITY_ON = "ArticlesFragment.KEY_IS_TRINITY_ON"
    }

}
