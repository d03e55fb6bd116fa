/*
 * Shows one section front page inside a host activity that must implement SectionActivity, loading
 * page data through a PageManager that the activity supplies as an observable. onViewCreated waits
 * for the first non-null PageManager, asks it for the page with getPage and, when that yields
 * null, loads the page list through loadPageList instead. Every page that arrives goes through
 * showPage, which binds the SectionLayoutView and routes its click callbacks back to the host
 * activity. showState switches the screen between a loading spinner, the content and a status text
 * curtain with a message for each failure kind. The response and content URL on screen are kept in
 * fields and saved to the instance state and the fragment arguments, and swipe-to-refresh or the
 * update banner lead back to refreshContent or showPage.
 */
package com.evrerel.flagship.features.sections

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorbeza.R
import com.mivavik.logger.Logger
import com.mivavik.logger.Payload
import com.google.gson.Gson
import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import com.evrerel.android.live.cache.AndroidLiveCache
import com.evrerel.android.volley.toolbox.ImageLoaderProvider
import com.evrerel.android.content.LoaderProvider
import com.evrerel.android.commons.config.Constants
import com.evrerel.flagship.features.nightmode.NightModeProvider
import com.evrerel.flagship.features.pagebuilder.AdViewFactoryProvider
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView.OnBreakingNewsClickedListener
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView.OnLabelClickListener
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView.OnLiveBlogClickListener
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView.OnLiveVideoClickedListener
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView.OnSaveClickedListener
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView.WebClickListener
import com.evrerel.flagship.features.pagebuilder.popup.PopupTracker
import com.evrerel.flagship.features.sections.model.AdItem
import com.evrerel.flagship.features.sections.model.Chain
import com.evrerel.flagship.features.sections.model.Column
import com.evrerel.flagship.features.sections.model.Feature
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse
import com.evrerel.flagship.features.sections.model.SectionTrendingNews
import com.evrerel.flagship.features.sections.model.Tracking
import com.evrerel.flagship.features.sections.model.YourNewsError
import com.evrerel.flagship.features.sections.tracking.SectionTrackerFactory
import com.evrerel.flagship.features.sections.utils.AnimationHelper
import com.evrerel.flagship.features.viewModel.TrendingNewsViewModel
import java.nio.charset.StandardCharsets
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.subjects.BehaviorSubject

/**
 * A fragment for showing a single feed page.
 */
open class SingleSectionFrontFragment : BaseSectionFragment(), FragmentTitle {

    /**
     * Read from the arguments in onCreate; passed to getPage and loadPageList, and compared with
     * "app/stories" in showPage.
     */
    private var sectionName: String? = null
    /**
     * Read from the arguments in onCreate; passed to openLink and onSectionChanged, emitted
     * through titleSubject in onStart and used to build SectionTrendingNews.
     */
    private var title: String? = null
    private var layoutView: SectionLayoutView? = null
    private var statusTextView: TextView? = null
    private var statusScrollView: NestedScrollView? = null
    private var rootView: ViewGroup? = null
    private var contentRefreshView: View? = null
    private var dismissView: View? = null
    private var loadingImageView: ImageView? = null
    private var loadingAnimation: Animation? = null
    /**
     * The page last given to showPage; null means no page has been shown yet, which makes the
     * onViewCreated stream render a new result directly instead of offering the update banner.
     */
    private var response: PageBuilderAPIResponse? = null
    /**
     * Set from FourFifteenException.errorDetail when only the content-only message can be shown;
     * cleared by showPage and saved under contentUrlKey so a recreated view shows
     * STATE_CONTENT_ONLY again.
     */
    private var contentUrl: String? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * True from the start of a swipe refresh until setRefreshing(false); while true, the filter in
     * onViewCreated drops incoming pages so they cannot overwrite the refresh result.
     */
    private var refreshing = false

    /**
     * Set by the onViewCreated stream; refreshContent does nothing until it is non-null.
     */
    private var pageManager: PageManager? = null
    /**
     * Subscription of the onViewCreated pipeline; a non-null value keeps onViewCreated from
     * building a second one, and onDestroyView resets it.
     */
    private var pageSubscription: Subscription? = null
    /**
     * The single in-flight loadPageList request, shared by refreshContent and the fallback load in
     * onViewCreated; each new load unsubscribes the previous one first.
     */
    private var contentSubscription: Subscription? = null
    /**
     * Held only between onResume and onPause.
     */
    private var nightModeSubscription: Subscription? = null
    /**
     * Overwritten in onCreateView from PreferenceProvider; when false, onSaveInstanceState does
     * not store the response.
     */
    internal var shouldSaveResponse = true

    /**
     * Cached result of getSectionId; once non-empty it is returned without scanning the page
     * again.
     */
    private var commercialNode: String? = null

    /**
     * Only changes how a 500 error code from the fallback load is shown.
     */
    private var fromSectionsMenu = false

    /**
     * A BehaviorSubject replays the last emitted title to late subscribers.
     */
    private val titleSubject = BehaviorSubject.create<String>()

    /**
     * Class for reloading content, when updated content is available.
     */
    private inner class ContentRefresher(val response: PageBuilderAPIResponse) : View.OnClickListener {
        // Hides the banner, shows the newer response this listener was built with and drops the
        // listener so a later tap cannot show that response again.
        override fun onClick(v: View) {
            contentRefreshView!!.visibility = View.GONE
            showPage(response)
            contentRefreshView!!.setOnClickListener(null)
        }
    }

    /**
     * Hides the update banner and drops its listener; the page on screen stays as it is.
     */
    private inner class DismissPageUpdates : View.OnClickListener {
        override fun onClick(v: View) {
            contentRefreshView!!.setOnClickListener(null)
            contentRefreshView!!.visibility = View.GONE
        }
    }

    /**
     * Scrolls the section list back to the top.
     */
    override fun onSectionSelected() {
        layoutView!!.recyclerView.scrollToPosition(0)
    }

    /**
     * Also called directly by the clickable link in the content-only message, so tapping that link
     * behaves like a swipe.
     */
    val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        setRefreshing(true)
        refreshContent()
    }

    public override fun getTracking(): Tracking? = if (response == null) null else response!!.tracking

    /**
     * Returns the cached commercialNode when it is non-empty; otherwise scans the main region for
     * the first Feature whose first nested item is an AdItem, caches that item's commercialNode
     * and returns it. For items [Chain, Feature[AdItem], Feature[AdItem]] the first Feature's
     * AdItem wins. With no match the current value (null or empty) is returned, and once cached
     * the value does not follow later pages.
     */
    override fun getSectionId(): String? {
            if (!TextUtils.isEmpty(commercialNode)) {
                return commercialNode
            } else {
                if (response != null && response!!.regionsContainer != null &&
                    response!!.regionsContainer!!.mainRegion != null
                ) {
                    val items = response!!.regionsContainer!!.mainRegion.items
                    if (items != null) {
                        for (item in items) {
                            if (item is Feature) {
                                val nestedItems = item.items
                                if (nestedItems != null && nestedItems.size > 0) {
                                    val firstItem = nestedItems[0]
                                    if (firstItem is AdItem) {
                                        commercialNode = firstItem.commercialNode
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return commercialNode
        }

    /**
     * Builds the path from the page name, e.g. a name of "World" gives "world.json"; null while no
     * page or no name is known. toLowerCase uses the default locale.
     */
    override fun getSectionPath(): String? {
            if (response == null) {
                return null
            } else if (response!!.name == null) {
                return null
            } else {
                return response!!.name.toLowerCase() + ".json"
            }
        }

    /**
     * Forces a reload of the section: clears AndroidLiveCache, cancels any running load and
     * subscribes to loadPageList(sectionName, true) on the main thread. Results and errors are
     * handled here, not by the onViewCreated pipeline.
     */
    fun refreshContent() {
        if (this.pageManager == null) {
            return
        }
        if (AndroidLiveCache.cache != null) {
            AndroidLiveCache.cache!!.clear()
        }

        val activity = activity
        if (activity is SectionActivity && !activity.isFinishing) {
            activity as SectionActivity
        }
        // Only one load may update the view at a time.
        if (contentSubscription != null) {
            contentSubscription!!.unsubscribe()
        }
        contentSubscription = (this.pageManager!!
            .loadPageList(sectionName, true) as Observable<PageBuilderAPIResponse>)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<PageBuilderAPIResponse>() {
                // Stops the swipe spinner only while the fragment is still attached.
                override fun onCompleted() {
                    if (getActivity() != null) {
                        setRefreshing(false)
                    }
                    SectionTrackerFactory.resolveTracker(getContext())
                }

                override fun onStart() {
                    SectionTrackerFactory.resolveTracker(getContext())
                }

                // NullPointerException shows the empty your-news state, FourFifteenException the
                // content-only message; other errors keep the page on screen if any of its name,
                // checksum, lastModified or regionsContainer is present, and otherwise show the
                // unable-to-load state.
                override fun onError(t: Throwable) {
                    val activity = getActivity() ?: return

                    setRefreshing(false)
                    if (t is NullPointerException) {
                        showState(STATE_YOUR_NEWS_NO_CONTENT)
                    } else if (t is PageManager.FourFifteenException) {
                        contentUrl = t.errorDetail
                        showState(STATE_CONTENT_ONLY)
                    } else {
                        // An already shown page is kept unless none of its data is present.
                        var hasPageData = false
                        val currentResponse = response
                        if (currentResponse != null) {
                            try {
                                hasPageData = currentResponse.name != null || currentResponse.checksum != null ||
                                        currentResponse.lastModified != null ||
                                        currentResponse.regionsContainer != null
                            } catch (e: Exception) {
                                // no-op.
                            }
                        }
                        if (!hasPageData) {
                            showState(STATE_UNABLE_TO_LOAD)
                            Logger.log(1, "Error loading page", Payload.create(TAG, t.cause))
                        }

                        // Any exception while checking the network counts as offline.
                        var connected = false
                        try {
                            val cm = getContext()!!.getSystemService(
                                Context.CONNECTIVITY_SERVICE
                            ) as ConnectivityManager
                            val ni = cm.activeNetworkInfo
                            connected = ni != null && ni.isConnectedOrConnecting
                        } catch (e: Exception) {
                            // no-op.
                        }
                        // Offline with a ConnectivityActivity host: the activity handles it and
                        // the toast is skipped; online, or with any other host, a short toast is
                        // shown.
                        if (!connected && activity is ConnectivityActivity) {
                            activity.onConnectionError()
                            SectionTrackerFactory.resolveTracker(getContext())
                            return
                        }

                        Toast.makeText(
                            activity, R.string.section_unable_to_load_a_content_msg, Toast.LENGTH_SHORT
                        ).show()
                    }
                    SectionTrackerFactory.resolveTracker(getContext())
                }

                // response is cleared first; showPage stores the new page again.
                override fun onNext(pageBuilderAPIResponse: PageBuilderAPIResponse) {
                    response = null
                    showPage(pageBuilderAPIResponse)
                    SectionTrackerFactory.resolveTracker(getContext())
                }
            })
    }

    /**
     * Before the view exists nothing changes, not even the refreshing flag.
     */
    fun setRefreshing(isRefreshing: Boolean) {
        if (swipeRefreshLayout == null) {
            return
        }
        refreshing = isRefreshing
        swipeRefreshLayout?.setRefreshing(isRefreshing)
    }

    /**
     * Needs an attached activity. Stores the page, clears contentUrl and sends its tracking, then
     * rejects empty stories pages and pages without regionsContainer before binding the layout
     * view.
     */
    protected fun showPage(response: PageBuilderAPIResponse) {
        val activity = getActivity() ?: return
        // Stored before the checks below, so a page they reject still counts as shown for the
        // checksum comparison in onViewCreated and is saved in the instance state.
        this.response = response
        this.contentUrl = null
        val tracking = response.tracking
        if (tracking != null) {
            SectionTrackerFactory.resolveTracker(context).track(tracking)
        }

        if (this.response != null) {
            // Only for "app/stories": if the first main item is a Chain whose first item is a
            // Column with no items, the page counts as empty. For example Chain[Column[]] shows
            // the your-news empty message; Chain[Column[story]] or a first item that is no Chain
            // goes on to binding.
            if (sectionName == "app/stories" && response.regionsContainer != null) {
                val items = response.regionsContainer!!.mainRegion.items
                if (items != null && !items.isEmpty()) {
                    var item = items[0]
                    if (item is Chain) {
                        val firstChainItems = item.items
                        if (firstChainItems != null && !firstChainItems.isEmpty()) {
                            item = firstChainItems[0]
                            if (item is Column) {
                                val curtainItems = item.items
                                if (curtainItems == null || curtainItems.isEmpty()) {
                                    showState(STATE_YOUR_NEWS_NO_CONTENT)
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }

        // Checked after the stories case, so an empty stories page shows the your-news message,
        // not the unable-to-load one.
        if (response.regionsContainer == null) {
            showState(STATE_UNABLE_TO_LOAD)
            return
        }

        showState(STATE_CONTENT)
        // The cast holds because onAttach accepts only SectionActivity hosts.
        val screenSize = (activity as SectionActivity).screenSize

        layoutView!!.setPage(response)
        layoutView!!.setScreenSize(screenSize)
        // Each click is forwarded with the current response, title and sectionId; sectionId may
        // scan the page (see getSectionId).
        layoutView!!.setOnArticleClickedListener { test, linkType, headline, publishDate, authorNames, isColumn ->
            val sectActivity = getActivity() as SectionActivity? ?: return@setOnArticleClickedListener
            sectActivity.openLink(test, linkType, headline, publishDate, this.response, title, authorNames,
                    sectionId, isColumn)
        }
        // A null id is never saved and a click with it is ignored; other ids go to hasSection and
        // showSection.
        layoutView!!.setOnSaveClickedListener(object : OnSaveClickedListener {
            override fun isSaved(sId: String?): Boolean {
                val sectActivity = getActivity() as SectionActivity? ?: return false
                return if (sId == null) {
                    false
                } else sectActivity.hasSection(sId)
            }

            override fun onSaveClicked(sId: String?) {
                val sectActivity = getActivity() as SectionActivity? ?: return
                if (sId == null) {
                    return
                }
                sectActivity.showSection(sId)
            }
        })
        // The clicked item's hierarchy becomes the activity's section title.
        layoutView!!.setOnBreakingNewsClickedListener(object : OnBreakingNewsClickedListener {
            override fun onBreakingNewsClicked(hierarchy: String?) {
                val sectActivity = getActivity() as SectionActivity? ?: return
                sectActivity.setSectionTitle(hierarchy)
            }
        })
        // The hierarchy is handed to setSectionHierarchy.
        layoutView!!.setOnLiveVideoClickedListener(object : OnLiveVideoClickedListener {
            override fun onLiveVideoClicked(hierarchy: String) {
                val sectActivity = getActivity() as SectionActivity? ?: return
                sectActivity.setSectionHierarchy(hierarchy)
            }
        })
        layoutView!!.setOnLiveBlogClickListener(object : OnLiveBlogClickListener {
            override fun onLiveBlogClicked(hierarchy: String) {
                val sectActivity = getActivity() as SectionActivity? ?: return
            }
        })

        // Switches the active section only while the activity is alive and not finishing.
        layoutView!!.setLabelClickListener(object : OnLabelClickListener{
            override fun onLabelClicked(label: String?) {
                val activity = getActivity()
                if (activity != null && !activity.isFinishing &&
                    activity is SectionActivity) {
                    activity.setActiveSection(label)
                }
            }
        })

        layoutView!!.setWebClickListener(object : WebClickListener {})

        // Store the page response in the fragment_list's arguments so that it
        // will persist across destroying the fragment_list.
        arguments!!.putSerializable(sectionKey, response)
        // Runs after the page is stored in the arguments, so the host is told about a page that a
        // recreated fragment can restore.
        if (activity is OnSectionChangedListener) {
            activity.onSectionChanged(title, sectionId)
        }
    }

    /**
     * Does nothing without an attached activity. The loading and content branches change the
     * visible views directly; every other branch builds a message, and the shared tail shows it in
     * the status curtain, hides the layout view and rebuilds the options menu.
     */
    private fun showState(state: Int) {
        var text: SpannableStringBuilder? = null
        val noticeActivity = activity
        if (noticeActivity != null) {
            when (state) {
                // The animation is loaded once and reused on later loading states; the spinner
                // background is set only when the image view exists.
                STATE_LOADING -> {
                    layoutView!!.visibility = View.GONE

                    if (loadingImageView != null) {
                        swipeRefreshLayout!!.setBackgroundColor(context!!.getColor(R.color.sf_loading_spinner))
                        loadingImageView!!.visibility = View.VISIBLE
                        if (loadingAnimation == null) {
                            loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.horizontal_anim)
                        }
                        loadingImageView!!.startAnimation(loadingAnimation)
                    }
                }
                // Returns early so the status-text tail is skipped; the options menu is rebuilt
                // when the fade-in ends, if the fragment is still attached.
                STATE_CONTENT -> {
                    AnimationHelper.fadeOut(statusScrollView)
                    hideLoading()
                    AnimationHelper.fadeIn(layoutView!!, object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}

                        override fun onAnimationRepeat(animation: Animation) {}

                        override fun onAnimationEnd(animation: Animation) {
                            val activity = activity ?: return
                            activity.supportInvalidateOptionsMenu()
                        }
                    })
                    setRefreshing(false)
                    return
                }
                // Also reports a connection error to a ConnectivityActivity host before showing
                // the message.
                STATE_UNABLE_TO_LOAD -> {
                    if (noticeActivity is ConnectivityActivity) {
                        noticeActivity.onConnectionError()
                    }

                    hideLoading()
                    setRefreshing(false)
                    text = SpannableStringBuilder(getString(R.string.articles_unable_to_load_a_content_msg))
                }
                // Joins four strings from the array as "m0 m1 m2 m3 " and makes only m2 clickable.
                // With entry lengths 3, 2, 4 and 1, m2 starts at 3+1+2+1 = 7 and ends at 11, so
                // the span covers [7, 11).
                STATE_CONTENT_ONLY -> {
                    hideLoading()
                    setRefreshing(false)

                    val messageArray = context!!
                        .resources.getStringArray(R.array.page_open_in_browser_msg)
                    text = SpannableStringBuilder(messageArray[0])
                    text.append(" ").append(messageArray[1]).append(" ")
                    val start = text.length
                    text.append(messageArray[2])
                    val end = text.length
                    text.append(" ").append(messageArray[3]).append(" ")

                    // Tapping starts a forced reload through refreshListener; it works only
                    // because onCreateView sets LinkMovementMethod on the text view.
                    text.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            refreshListener.onRefresh()
                        }
                    }, start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

                STATE_YOUR_NEWS_NO_CONTENT -> {
                    hideLoading()
                    setRefreshing(false)
                    text = SpannableStringBuilder(getString(R.string.your_news_no_content_msg))
                }

                STATE_GAMES_TRENDING_500 -> {
                    hideLoading()
                    setRefreshing(false)
                    text = SpannableStringBuilder(getString(R.string.section_500_msg))
                }
            }

            // Only message states reach here; the loading state leaves text null.
            if (text != null) {
                statusScrollView!!.visibility = View.VISIBLE
                statusTextView!!.text = text
                layoutView!!.visibility = View.GONE
                noticeActivity.supportInvalidateOptionsMenu()
            }
        }
    }

    /**
     * Acts only while the spinner is visible, so repeated calls do not restart the fade or reset
     * the background.
     */
    private fun hideLoading() {
        if (loadingImageView != null && loadingImageView!!.visibility != View.GONE) {
            loadingImageView!!.clearAnimation()
            swipeRefreshLayout!!.setBackgroundColor(context!!.getColor(R.color.section_front_background))
            AnimationHelper.fadeOut(loadingImageView!!)

        }
    }

    /**
     * Rejects any host that is not a SectionActivity, so the casts to SectionActivity elsewhere
     * hold once attached.
     */
    override fun onAttach(context: Context) {
        if (context !is SectionActivity) {
            throw IllegalArgumentException(
                "To host " + SingleSectionFrontFragment::class.java.name
                        + " fragment activity " + context.javaClass.name + " must implement "
                        + SectionActivity::class.java.name + " interface"
            )
        }
        super.onAttach(context)
    }

    /**
     * Passes the new screen size to the layout view after a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val screenSize = (activity as SectionActivity).screenSize
        (activity as SectionActivity).javaClass
        layoutView!!.setScreenSize(screenSize)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Needs the arguments set by newInstance; without them the !! calls throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sectionName = arguments!!.getString(bundleNameKey)
        title = arguments!!.getString(titleKey)
        fromSectionsMenu = arguments!!.getBoolean("fromSectionsMenu", false)
    }

    /**
     * Inflates the layout, wires the refresh banner and swipe refresh, configures the layout view
     * with whatever loaders, ad factory and popup tracker the activity provides, then restores the
     * saved page, the saved content-only state or starts the loading state.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)

        rootView = inflater.inflate(
            R.layout.fragment_blog_front, container, false
        ) as ViewGroup?
        if (rootView == null) {
            return null
        }

        // The model is looked up in the activity's scope, so all fragments of that activity get
        // the same TrendingNewsViewModel.
        val model = ViewModelProvider(requireActivity()).get(TrendingNewsViewModel::class.java)

        contentRefreshView = rootView!!.findViewById(R.id.content_refresh)
        contentRefreshView!!.visibility = View.GONE
        dismissView = rootView!!.findViewById(R.id.content_refresh_dismiss)
        // The dismiss control only hides the banner; the refresher on the banner itself is set
        // when a newer page arrives.
        dismissView!!.setOnClickListener(DismissPageUpdates())
        swipeRefreshLayout = rootView!!.findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout!!.setOnRefreshListener(refreshListener)
        layoutView = rootView!!.findViewById(R.id.section_layout)
        val context = activity

        layoutView!!.setActivityContext(this)
        // Uses the activity's RecycledViewPool when it offers one; onDestroyView detaches it
        // again.
        if (context is ViewPoolActivity) {
            layoutView!!.setRecycledViewPool((context as ViewPoolActivity).getRecycledViewPool())
        }
        // Each provider the activity does not implement is passed as null.
        layoutView!!.configure(
            if (context is LoaderProvider) context.loader else null,
            if (context is ImageLoaderProvider) context.imageLoader else null,
            null,
            if (context is AdViewFactoryProvider) context.adViewFactory else null
        )

        if (context is PopupTracker) {
            layoutView!!.setPopupTracker(context)
        }

        if (context is PreferenceProvider) {
            // Lets the host keep the page out of the saved instance state.
            shouldSaveResponse = context.shouldSaveResponse()
        }

        statusTextView = rootView!!.findViewById(R.id.blog_front_status_curtain)
        statusScrollView = rootView!!.findViewById(R.id.status_curtain_scroll_view)

        loadingImageView = rootView!!.findViewById<View>(R.id.async_anim_image_view) as ImageView

        // Needed for the ClickableSpan in the content-only message to receive taps.
        statusTextView!!.movementMethod = LinkMovementMethod.getInstance()

        // If the saved instance state contains a PageBuilderAPIResponse, show it.
        val sfBuilderAPIResponse = savedInstanceState?.getSerializable(sectionKey) as PageBuilderAPIResponse?
        val savedContentUrl = savedInstanceState?.getString(contentUrlKey)
        // A saved page wins over a saved content URL; with neither, the loading spinner runs until
        // the onViewCreated pipeline delivers something.
        if (sfBuilderAPIResponse != null) {
            showState(STATE_CONTENT)
            showPage(sfBuilderAPIResponse)
        } else if (savedContentUrl != null) {
            contentUrl = savedContentUrl
            response = null
            showState(STATE_CONTENT_ONLY)
        } else {
            response = null
            showState(STATE_LOADING)
        }
        return rootView
    }

    /**
     * Unsubscribes both loads before the views are nulled so their callbacks cannot reach
     * destroyed views; resetting pageSubscription lets onViewCreated build a new pipeline for the
     * next view. The pool and adapter are cleared before super while layoutView is still set.
     */
    override fun onDestroyView() {
        if (pageSubscription != null) {
            pageSubscription!!.unsubscribe()
        }
        if (contentSubscription != null) {
            contentSubscription!!.unsubscribe()
        }
        pageSubscription = null
        contentSubscription = null
        layoutView!!.setRecycledViewPool(null)
        layoutView!!.clearAdapter()
        super.onDestroyView()
        layoutView = null
        statusTextView = null
        rootView = null
    }

    /**
     * Stops night mode updates while the fragment is not resumed; onResume subscribes again.
     */
    override fun onPause() {
        super.onPause()
        if (nightModeSubscription != null) {
            nightModeSubscription!!.unsubscribe()
            nightModeSubscription = null
        }
    }

    /**
     * When the global refresh flag is set, detaching and re-attaching rebuilds this fragment's
     * view; the flag is reset afterwards, so a fragment resumed later does not repeat it.
     */
    override fun onResume() {
        super.onResume()

        if (Constants.IS_NEED_TO_REFRESH) {
            val fragTransaction = parentFragmentManager.beginTransaction()
            fragTransaction.detach(this)
            fragTransaction.attach(this)
            fragTransaction.commit()
            Constants.IS_NEED_TO_REFRESH = false
        }

        val screenSize = (activity as SectionActivity).screenSize
        (activity as SectionActivity).javaClass
        // Reapplies the current screen size on every resume.
        layoutView!!.setScreenSize(screenSize)

        val context = activity
        if (context is NightModeProvider) {
            // Each emitted night mode value is pushed to the layout view.
            nightModeSubscription = context.getNightModeManager().getNightModeObservable().subscribe { isEnabled -> layoutView!!.setNightModeEnabled(isEnabled) }
        }
    }

    /**
     * The page is saved only when saving is allowed; the content URL is saved whenever it is set,
     * and onCreateView restores them in that order of priority.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (response != null && shouldSaveResponse) {
            outState.putSerializable(sectionKey, response)
        }
        if (contentUrl != null) {
            outState.putString(contentUrlKey, contentUrl)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Re-emits the title on every start.
        titleSubject.onNext(title)
    }

    /**
     * Builds the main pipeline once per view: wait for a PageManager, request the page, fall back
     * to a forced load when the page is null, and show or offer newer pages as they arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = activity
        // Hosts without PageManagerProvider get an empty observable, so nothing loads and
        // swipe-to-refresh keeps its default state.
        val pageManagerO = if (context is PageManagerProvider)
            (context as PageManagerProvider).pageManager as Observable<PageManager?>
        else
            Observable.empty<PageManager?>()
        if (pageManagerO != null && pageSubscription == null) {
            // Every PageManager emission, null included, updates pageManager and enables
            // swipe-to-refresh only for a non-null one; the first non-null manager is then
            // switched to getPage(sectionName), whose results are buffered and delivered on the
            // main thread.
            val fetchO = pageManagerO
                .doOnNext { pageManager ->
                    this.pageManager = pageManager
                    swipeRefreshLayout!!.isEnabled = pageManager != null
                }
                .filter { pageManager1 -> pageManager1 != null }
                .first()
                .switchMap { pageManager -> pageManager!!.getPage(sectionName) as Observable<PageBuilderAPIResponse?> }
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
            // A null page result starts a forced loadPageList request; that request's subscriber
            // shows the page or an error state itself.
            pageSubscription = fetchO
                .doOnNext { pageBuilderAPIResponse ->
                    if (pageBuilderAPIResponse == null && pageManager != null) {
                        if (contentSubscription != null) {
                            contentSubscription!!.unsubscribe()
                        }
                        contentSubscription = (pageManager!!
                            .loadPageList(sectionName, true) as Observable<PageBuilderAPIResponse>)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Subscriber<PageBuilderAPIResponse>() {
                                // Completion without any page shown ends in the unable-to-load
                                // state.
                                override fun onCompleted() {
                                    if (activity != null && response == null) {
                                        showState(STATE_UNABLE_TO_LOAD)
                                    }
                                }

                                override fun onStart() {
                                    SectionTrackerFactory.resolveTracker(getContext())
                                }

                                override fun onError(t: Throwable) {
                                    if (activity == null) {
                                        return
                                    }
                                    // FourFifteenException leads to the content-only message. For
                                    // a VolleyError with a response, the UTF-8 body is parsed as
                                    // YourNewsError: code 500 from the sections menu shows the
                                    // trending-500 message, a stories marker shows the your-news
                                    // empty message, and anything else shows unable-to-load and is
                                    // logged.
                                    if (t is PageManager.FourFifteenException) {
                                        contentUrl = t.errorDetail
                                        showState(STATE_CONTENT_ONLY)
                                    } else if (t is VolleyError) {
                                        val networkResponse: NetworkResponse? = t.networkResponse
                                        if (networkResponse != null) {
                                            var gamesError: YourNewsError? = null
                                            val data = networkResponse.data
                                            // An empty body or a parse failure leaves gamesError
                                            // null and falls through to unable-to-load.
                                            val body = if (data == null) null else String(data, StandardCharsets.UTF_8)
                                            try {
                                                if (!body.isNullOrEmpty()) {
                                                    gamesError = Gson().fromJson(body, YourNewsError::class.java)
                                                }
                                            } catch (ex: Exception) {
                                                ex.printStackTrace()
                                            }
                                            if (gamesError != null && fromSectionsMenu && gamesError.code == 500) {
                                                showState(STATE_GAMES_TRENDING_500)

                                            } else if (gamesError != null && gamesError.hasStoriesMarker()) {
                                                showState(STATE_YOUR_NEWS_NO_CONTENT)
                                            } else {
                                                showState(STATE_UNABLE_TO_LOAD)
                                                Logger.log(1, "Error loading page", Payload.create(TAG, t.cause))
                                            }

                                        } else {
                                            showState(STATE_UNABLE_TO_LOAD)
                                            Logger.log(1, "Error loading page", Payload.create(TAG, t.cause))
                                        }
                                    } else {
                                        showState(STATE_UNABLE_TO_LOAD)
                                        Logger.log(1, "Error loading page", Payload.create(TAG, t.cause))
                                    }
                                    SectionTrackerFactory.resolveTracker(getContext())
                                }

                                override fun onNext(pageBuilderAPIResponse: PageBuilderAPIResponse) {
                                    showPage(pageBuilderAPIResponse)
                                    SectionTrackerFactory.resolveTracker(getContext())
                                }
                            })
                    }
                }
                .filter { pageBuilderAPIResponse -> pageBuilderAPIResponse != null && !refreshing && !swipeRefreshLayout!!.isRefreshing }
                .subscribe(object : Subscriber<PageBuilderAPIResponse>() {
                    override fun onCompleted() {
                    }

                    override fun onStart() {
                        SectionTrackerFactory.resolveTracker(getContext())
                    }

                    // Errors of the pipeline itself: NullPointerException shows the your-news
                    // empty message, anything else unable-to-load; both are logged.
                    override fun onError(t: Throwable) {
                        SectionTrackerFactory.resolveTracker(getContext())
                        if (t is NullPointerException) {
                            showState(STATE_YOUR_NEWS_NO_CONTENT)
                        } else {
                            showState(STATE_UNABLE_TO_LOAD)
                        }
                        Logger.log(1, "Error loading page", Payload.create(TAG, t.cause))
                    }

                    // With content refresh enabled by the resource flag, a page whose checksum
                    // differs from the one shown arms the banner with a ContentRefresher; with no
                    // page shown the new one is shown at once. For shown checksum "a", new "b"
                    // shows the banner, new "a" changes nothing; two null checksums count as
                    // equal.
                    override fun onNext(newResponse: PageBuilderAPIResponse) {
                        SectionTrackerFactory.resolveTracker(getContext())
                        val contentRefreshEnabled = resources.getBoolean(R.bool.sections_content_refresh_enabled)
                        if (contentRefreshEnabled && response != null && newResponse != null &&
                            !TextUtils.equals(response!!.checksum, newResponse.checksum)
                        ) {
                            contentRefreshView!!.setOnClickListener(ContentRefresher(newResponse))
                            contentRefreshView!!.visibility = View.VISIBLE
                        } else if (response == null) {
                            showPage(newResponse)
                        }
                        // Registers this section's trending stories with position -1. A section
                        // not yet in pendingSectionPaths (by SectionTrendingNews equality) is
                        // positioned and appended; one already there whose stored position is
                        // still -1 is positioned again and moved to the end; any other entry stays
                        // as it is. Failures are only logged.
                        val sectionTrendingNews =
                            SectionTrendingNews(title, -1, newResponse.trendingStories)
                        val sectionsList = TrendingNewsViewModel.pendingSectionPaths
                        try {
                            // The trending bar is inserted only when the trending game exists and
                            // is enabled.
                            if (TrendingNewsViewModel.trendingGame?.isEnabled == true) {
                                TrendingNewsViewModel.insertTrendingBar(sectionTrendingNews)
                            }
                            if (!sectionsList.contains(sectionTrendingNews)
                            ) {
                                TrendingNewsViewModel.updateSectionPosition(sectionTrendingNews)
                                sectionsList.add(sectionTrendingNews)
                            } else {
                                if (sectionsList.firstOrNull {
                                        it == sectionTrendingNews
                                    }?.sectionPosition != null
                                ) {
                                    val newSectionPosition = -1
                                    val getSectionPositions = sectionsList.firstOrNull {
                                        it == sectionTrendingNews
                                    }?.sectionPosition
                                    if (getSectionPositions == newSectionPosition) {
                                        TrendingNewsViewModel.updateSectionPosition(sectionTrendingNews)
                                        sectionsList.remove(sectionTrendingNews)
                                        sectionsList.add(sectionTrendingNews)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("saveSectionTrendingNewsException", e.stackTraceToString())
                        }
                    }
                })
        }
    }

    companion object {

        private val TAG = SingleSectionFrontFragment::class.java.name

        /**
         * Values passed to showState; each selects one branch there.
         */
        private const val STATE_LOADING = 0
        private const val STATE_CONTENT = 1
        private const val STATE_UNABLE_TO_LOAD = 4
        private const val STATE_CONTENT_ONLY = 5
        private const val STATE_YOUR_NEWS_NO_CONTENT = 6
        private const val STATE_GAMES_TRENDING_500 = 7

        /**
         * Used both for the page in the fragment arguments and in the saved instance state.
         */
        internal val sectionKey = SingleSectionFrontFragment::class.java.name + ".section"
        private val contentUrlKey = "SingleSectionFrontFragment.contentUrl"

        /**
         * Argument keys read back in onCreate.
         */
        val bundleNameKey = "SingleSectionFrontFragment.bundleName"
        val titleKey = "SingleSectionFrontFragment.title"

        /**
         * Create the fragment_list with the given feed name.
         */
        @JvmStatic
        fun newInstance(
            sectionName: String?, title: String?, fromSectionsMenu: Boolean
        ): SingleSectionFrontFragment {
            // The title is stored only when non-empty, so onCreate reads null for an empty title.
            val fragment = SingleSectionFrontFragment()
            val args = Bundle()
            args.putBoolean("fromSectionsMenu", fromSectionsMenu)
            args.putString(bundleNameKey, sectionName)
            if (!TextUtils.isEmpty(title)) {
                args.putString(titleKey, title)
            }
            fragment.arguments = args
            return fragment
        }

    }
}
