/*
 * Shows podcast series in a pull-to-refresh recycler list, loaded through PodcastModel.
 * onViewCreated binds the layout, registers with the host NewsActivity, obtains the model and
 * starts a refresh. refresh observes the model's result: success replaces the items and posts a
 * "contentLoaded" fragment result, and failure only stops the spinner. Taps on a row or on a
 * gallery item both go through openSeries, which dispatches an analytics event and adds the
 * Episodes screen. getImageProvider gives an image gallery widget the series loaded so far.
 */
package com.news.mvvm.podcast

import android.os.Bundle
import android.view.View
import com.lorrebex.api.data.podcast.Series
import com.lorsavan.analytics.Event
import com.lorsavan.extensions.add
import com.lorsavan.extensions.bind
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.obtainString
import com.lorsavan.ui.fragments.PagerFragment
import com.lorsavan.ui.fragments.recycler.RecyclerFragment
import com.lorsavan.ui.fragments.recycler.ViewHolder
import com.lorsavan.utils.Logger
import com.news.NewsActivity
import com.news.R
import com.news.databinding.PodcastBinding
import com.news.databinding.PodcastItemBinding
import com.news.extensions.loadImageFromUrl
import com.news.mvvm.episodes.Episodes
import com.news.widgets.ImageGalleryWidget

class Podcast : RecyclerFragment<Series, Podcast.SeriesHolder>(R.layout.podcast), PagerFragment.OnPageSelected {

    class SeriesHolder(view: View) : ViewHolder(view) {

        val binding = PodcastItemBinding.bind(view)
    }

    private var binding: PodcastBinding? = null

    private var model: PodcastModel? = null

    fun getImageProvider(): ImageGalleryWidget.ImageProvider<Series> {
        // toList copies the current items, so the provider keeps this snapshot even when a later
        // load replaces the list.
        val items = items.toList()
        return object : ImageGalleryWidget.ImageProvider<Series>(items) {

            override fun getRatio() = ASPECT_RATIO

            // Resolved once when the provider is created, then returned on every getActionText
            // call.
            private val actionText = obtainString(R.string.podcast_action)

            override fun onItemClick(item: Series) {
                openSeries(item)
            }

            override fun getActionText() = actionText

            override fun getItemUrl(item: Series) = item.attributes?.image?.url

            override fun getItemTitle(item: Series) = item.attributes?.title
        }
    }

    override fun getItemLayoutId(viewType: Int) = R.layout.podcast_item

    override fun onBindViewHolder(holder: SeriesHolder, item: Series, position: Int) {
        // A series without attributes is left unbound, and it also gets no click listener.
        val attributes = item.attributes ?: return
        val binding = holder.binding
        binding.title.text = attributes.title
        binding.description.text = attributes.description
        binding.image.loadImageFromUrl(attributes.image?.url)
        holder.itemView.setOnClickListener {
            openSeries(item)
        }
    }

    override fun onCreateViewHolder(view: View, viewType: Int) = SeriesHolder(view)

    override fun onDestroy() {
        // The activity may already be gone, so the cast is nullable and unregistering is skipped
        // in that case.
        val activity = getLifecycleActivity() as NewsActivity?
        activity?.unregisterPlayerListener(this)
        super.onDestroy()
    }

    override fun onPageSelected() {
        // Fires each time this page becomes the selected pager page.
        dispatch("/podcasts")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = PodcastBinding.bind(view)
        // A swipe gesture starts a new load through the same path used at startup.
        binding?.swipeRefresh?.setOnRefreshListener {
            refresh()
        }
        val activity = getLifecycleActivity() as NewsActivity?
        activity?.let {
            // Registers with the activity as a page and as a player listener; onDestroy undoes
            // only the player registration.
            it.register(this)
            it.registerPlayerListener(this)
        }
        // The model must be assigned before refresh, because refresh does nothing without it.
        model = bind(PodcastModel::class.java)
        // The first load starts once the view exists, so showProgress can reach swipeRefresh.
        refresh()
    }

    override fun showProgress(show: Boolean) {
        binding?.swipeRefresh?.isRefreshing = show
    }

    /**
     * Existing items stay on screen after a failed load; only the spinner stops.
     */
    private fun onFailed() {
        showProgress(false)
    }

    private fun onLoaded(series: List<Series>) {
        showProgress(false)
        setItems(series.toMutableList())
        val contentLoaded = Bundle()
        // An empty bundle under the "contentLoaded" key tells the parent fragment manager that
        // items were set.
        parentFragmentManager.setFragmentResult("contentLoaded", contentLoaded)
        Logger.d("Loaded ${series.size} items")
    }

    private fun openSeries(series: Series) {
        dispatch(Event("Podcast Main", "Series Selected", series.id))
        add(Episodes.open(series))
    }

    /**
     * Each call observes the LiveData from a fresh model.refresh(); the spinner is switched on
     * even when model is null, and then nothing turns it off.
     */
    private fun refresh() {
        model?.let {
            observe(it.refresh(), { series ->
                onLoaded(series)
            }, {
                onFailed()
            })
        }
        showProgress(true)
    }

    companion object {

        /**
         * Returned from the gallery provider's getRatio.
         */
        private const val ASPECT_RATIO = 1f
    }
}
