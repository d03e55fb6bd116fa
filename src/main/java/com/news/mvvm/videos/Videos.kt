/*
 * Runs the video tab: a list fragment that loads content modules through VideosModel and renders
 * them as title and promo rows. Creating the view binds the model and calls refresh, which
 * observes the model's LiveData and routes the result to onContentLoaded or onContentFailed. On
 * success the module whose id matches the configured featured id is kept in featuredModule instead
 * of the list, and getImageProvider later serves its promos to a gallery widget. The remaining
 * modules become Content items whose type (0 title, 1 or 2 promo) selects the layout, the holder
 * and the bind path.
 */
package com.news.mvvm.videos

import android.os.Bundle
import android.view.View
import com.lorrebex.api.data.bs.articles.Promo
import com.lorrebex.api.data.bs.modules.Module
import com.lorrebex.api.data.bs.modules.Modules
import com.lorsavan.extensions.bind
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.ui.fragments.PagerFragment
import com.lorsavan.ui.fragments.recycler.RecyclerFragment
import com.lorsavan.ui.fragments.recycler.ViewHolder
import com.lorsavan.utils.Logger
import com.news.NewsActivity
import com.news.R
import com.news.databinding.VideoBinding
import com.news.rendering.Builder
import com.news.rendering.Content
import com.news.rendering.PromoHelper
import com.news.rendering.blocks.TitleHolder
import com.news.rendering.misc.PromoRenderer
import com.news.utils.Analytics
import com.news.widgets.ImageGalleryWidget

class Videos : RecyclerFragment<Content<*>, ViewHolder>(R.layout.video), PagerFragment.OnPageSelected {

    /**
     * Assigned in onViewCreated before the first refresh, so refresh and onContentLoaded rely on
     * that order.
     */
    private lateinit var model: VideosModel
    private var binding: VideoBinding? = null
    /**
     * Stays null until content with a matching module id has loaded.
     */
    private var featuredModule: Module? = null

    //  Data
    ///////////////////////////////////////////////////////////////////////////

    private fun onContentLoaded(modules: Modules) {
        // A null module list returns early and leaves the current items and progress state as they
        // are.
        val list = modules.listModules?.toMutableList() ?: return

        // The id match ignores case and the first match wins; if nothing matches, featuredModule
        // keeps whatever value it had before.
        for (module in list) {
            if (module.id.equals(model.video?.featuredListModuleId, true)) {
                featuredModule = module
                break
            }
        }

        // The featured module is kept out of the list items
        list.remove(featuredModule)

        showProgress(false)

        val b = Builder()
        // Builder turns the modules into Content blocks tagged with "Video Tab"; the copy lets
        // setItems take a mutable list.
        val items = b.buildBlocks(list.toList(), "Video Tab")
            .toMutableList()

        setItems(items)
        // Notifies any listener on the parent fragment manager's "contentLoaded" key; the bundle
        // carries no data.
        parentFragmentManager.setFragmentResult("contentLoaded", Bundle())
        // Returns to the top so a reload does not leave the list at an old scroll offset.
        getRecycler()?.scrollToPosition(0)
    }

    private fun onContentFailed(message: String?) {
        Logger.e("Loading failed: $message")
        showProgress(false)
        // Clears the rows so content from an earlier load is not left on screen after a failure.
        setItems(mutableListOf())
        // Retry runs the same refresh as swipe refresh, showing progress and observing the result.
        showSnackbar("Content is not available.", "Retry", Runnable {
            refresh()
        })
    }

    private fun refresh() {
        val data = model.refresh()
        // A null result means the model's configuration lacks usable inputs, so the spinner is
        // never started.
        if (data == null) {
            return
        }

        showProgress(true)
        observe(data, { response -> onContentLoaded(response) }, { message -> onContentFailed(message) })
    }

    private fun openVideo(promo: Promo) {
        Analytics.PromoAnalyticsReporter(this, "Video Tab")
            .let { PromoHelper.onPromoSelected(this, promo, it) }
    }

    //  RecyclerFragment<Content<*>, ViewHolder>
    ///////////////////////////////////////////////////////////////////////////

    override fun getItemLayoutId(viewType: Int): Int {
        // These ids must match the types Builder puts on Content items; any other type returns -1.
        return when (viewType) {
            0 -> R.layout.module_title
            1 -> R.layout.promo
            2 -> R.layout.promo_featured
            else -> {
                Logger.w("Unknown view type: $viewType")
                -1
            }
        }
    }

    override fun getItemViewType(item: Content<*>, position: Int): Int {
        return item.type
    }

    /**
     * Both promo types (1 and 2) share PromoRenderer, which receives the viewType.
     */
    override fun onCreateViewHolder(v: View, viewType: Int): ViewHolder {
        return when (viewType) {
            0 -> TitleHolder(v)
            else -> PromoRenderer(v, viewType)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Content<*>, position: Int) {
        val type = item.type
        when (type) {
            0 -> bindTitle(holder as TitleHolder, item.data as Module)
            // These casts depend on Builder pairing type 0 with Module data and types 1 and 2 with
            // PromoRenderer.Data.
            2, 1 -> bindPromo(holder as PromoRenderer, item.data as  PromoRenderer.Data)
            else -> Logger.w("Unknown type: $type")
        }
    }

    private fun bindTitle(holder: TitleHolder, module: Module) {
        holder.render(this, module)
    }

    private fun bindPromo(holder: PromoRenderer, item: PromoRenderer.Data) {
        holder.render(this, item)
    }

    /**
     * Returns null before a featured module is known or when it has no results.
     */
    fun getImageProvider(): ImageGalleryWidget.ImageProvider<Promo>? {
        if (featuredModule == null) {
            Logger.w("Featured module isn't available yet.")
            return null
        }

        val items = featuredModule!!.results ?: return null
        return object : ImageGalleryWidget.ImageProvider<Promo>(items) {
            override fun getActionText(): String = "Play"
            /**
             * 1.3333334f is 4/3.
             */
            override fun getRatio(): Float = 1.3333334f
            override fun onItemClick(item: Promo) {
                openVideo(item)
            }
            override fun getItemTitle(item: Promo) = item.title
            override fun getItemUrl(item: Promo) = item.image?.urlXLarge
        }
    }

    override fun onDestroy() {
        (getLifecycleActivity() as NewsActivity?)?.unregisterPlayerListener(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = VideoBinding.bind(view).apply {
            updateAvailable.setOnClickListener { refresh() }
            swipeRefresh.setOnRefreshListener { refresh() }
        }

        (getLifecycleActivity() as NewsActivity?)?.run {
            register(this@Videos)
            registerPlayerListener(this@Videos)
        }

        // The model must be bound before refresh, which reads it.
        model = bind(VideosModel::class.java)
        refresh()
    }

    //  PagerFragment.OnPageSelected
    ///////////////////////////////////////////////////////////////////////////

    override fun onPageSelected() {
        // Dispatches the "/video" route each time this page becomes selected.
        dispatch("/video")
    }

    override fun showProgress(show: Boolean) {
        // Progress is shown through the swipe-refresh spinner; before the view is bound the call
        // does nothing.
        binding?.run {
            swipeRefresh.isRefreshing = show
        }
    }
}
