/*
 * Shows a podcast series as a list whose first row is a header for the series and whose other rows
 * are its episodes, loaded through EpisodesModel once the view is created. Tapping an episode's
 * icon checks access, then opens the paywall or starts, pauses or resumes playback through the
 * hosting NewsActivity and MediaControls.Remote. Playback state reaches the rows two ways: each
 * bind reads the activity's media service directly, and a broadcast receiver updates the matching
 * visible row. One shared handler tracks which row shows a loading spinner.
 */
package com.news.mvvm.episodes

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.lorrebex.api.data.podcast.Episode
import com.lorrebex.api.data.podcast.Series
import com.lorsavan.audio.MediaControls
import com.lorsavan.audio.MediaPlayerService
import com.lorsavan.audio.MediaPlayerWrapper
import com.lorsavan.audio.Track
import com.lorsavan.data.JacksonSerializer
import com.lorsavan.data.Serializer
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.bind
import com.lorsavan.extensions.dispatch
import com.lorsavan.extensions.enableOrientation
import com.lorsavan.extensions.extract
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.registerReceiver
import com.lorsavan.extensions.unregisterReceiver
import com.lorsavan.extensions.update
import com.lorsavan.ui.Arguments
import com.lorsavan.ui.fragments.recycler.RecyclerFragment
import com.lorsavan.ui.fragments.recycler.ViewHolder
import com.lorsavan.utils.Logger
import com.news.Navigation
import com.news.NewsActivity
import com.news.R
import com.news.databinding.EpisodeItemBinding
import com.news.databinding.EpisodesBinding
import com.news.databinding.SeriesHeaderItemBinding
import com.news.extensions.loadImageFromUrl
import com.news.legacy.paywall.Paywall
import com.news.rendering.Content
import com.news.services.access.AccessManager
import com.news.services.locator.ServiceLocator

import kotlin.jvm.JvmStatic

/**
 * The fragment that displays the episodes of a podcast series.
 */
open class Episodes : RecyclerFragment<Content<*>, ViewHolder>(R.layout.episodes) {

    /*
    region Properties
     */
    private val accessManager: AccessManager = ServiceLocator.bind(AccessManager::class.java)

    /**
     * Remembers the last row that asked for a spinner; when a different row asks to show one, the
     * previous row's spinner is hidden first. For example, tapping episode A and then episode B
     * leaves only B's spinner visible.
     */
    private val handler: ProgressVisibilityHandler = object : ProgressVisibilityHandler {
        private var holder: EpisodeHolder? = null
        override fun requestProgress(holder: EpisodeHolder, show: Boolean) {
            if (this.holder != holder) {
                if (this.holder != null && show) {
                    this.holder?.showProgress(false)
                }
                this.holder = holder
            }
            this.holder?.showProgress(show)
        }
    }

    private var model: EpisodesModel? = null

    private val mediaService: MediaPlayerService?
        get() = (lifecycleActivity as NewsActivity?)?.mediaService

    /**
     * Updates the icon of the row whose episode id matches the track in a player status broadcast;
     * rows that are not laid out are refreshed by onBindEpisodeHolder when they are next bound.
     */
    private val onPlayerStatusChanged = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: run {
                Logger.w("Invalid intent.")
                return
            }

            val bundle = intent.extras ?: run {
                Logger.w("No extras.")
                return
            }

            // The episode arrives as serialized text and is read back into a Track with the shared
            // Jackson serializer.
            val data = bundle.getString("episode")
            val episode = if (data == null) null else SERIALIZER.deserialize(data, Track::class.java)
            // The status extra is used as an index into State.values(), so sender and receiver
            // must agree on the enum's order.
            val state = MediaPlayerWrapper.State.values()[bundle.getInt("status")]
            episode ?: return

            // Only the first matching episode row is updated; if that row has no view holder at
            // the moment, the receiver returns without touching anything.
            for (i in items.indices) {
                if (items[i].type == TYPE_EPISODE) {
                    val content = items[i]
                    if (equals(episode, content.data as Episode)) {
                        (getRecycler()?.findViewHolderForAdapterPosition(i) as EpisodeHolder?)?.updateStatus(state) ?: return
                        break
                    }
                }
            }
        }
    }

    /** The currently selected series that is populated into the header. */
    private var series: Series? = null
    /*
    endregion
    */

    /*
    region Fragment Overrides
     */
    override fun getItemLayoutId(viewType: Int): Int {
        // Unknown view types are logged and mapped to -1 instead of a layout.
        return when (viewType) {
            TYPE_HEADER -> R.layout.series_header_item
            TYPE_EPISODE -> R.layout.episode_item
            else -> {
                Logger.w("Unknown view type: $viewType")
                -1
            }
        }
    }

    override fun getItemViewType(item: Content<*>, position: Int): Int {
        return item.type
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Content<*>, position: Int) {
        when (item.type) {
            TYPE_HEADER -> onBindHeaderHolder(holder as SeriesHeaderHolder, item.data as Series)
            TYPE_EPISODE -> onBindEpisodeHolder(holder as EpisodeHolder, item.data as Episode)
        }
    }

    /**
     * Every type other than the header gets an episode holder, and all of them share the
     * fragment's single progress handler.
     */
    override fun onCreateViewHolder(v: View, viewType: Int): ViewHolder {
        return if (viewType == TYPE_HEADER) {
            SeriesHeaderHolder(v)
        } else {
            EpisodeHolder(v, handler)
        }
    }

    /**
     * Undoes the registrations made in onViewCreated and passes true to enableOrientation, which
     * gets false while the list is shown.
     */
    override fun onDestroy() {
        (lifecycleActivity as NewsActivity?)?.unregisterPlayerListener(this)
        super.onDestroy()
        unregisterReceiver(onPlayerStatusChanged)
        enableOrientation(true)
    }

    override fun onRefocus() {
        super.onRefocus()
        enableOrientation(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = EpisodesBinding.bind(view)

        // The series comes from the fragment arguments set by open; it must be present, because
        // refresh and play dereference it with !!.
        series = extract().extract(Series::class.java)

        binding.image.loadImageFromUrl(series?.attributes?.image?.url)
        binding.image.setAspectRatio(1, 1)

        // The model has to be bound before refresh, which reads it with !!.
        model = bind(EpisodesModel::class.java)

        refresh(series!!)

        registerReceiver(onPlayerStatusChanged, IntentFilter("news.audio.UpdateStatus"))

        update("", true)

        val activity = lifecycleActivity as NewsActivity?
        activity?.register(this)
        activity?.registerPlayerListener(this)

        enableOrientation(false)
    }
    /*
    endregion
     */

    /*
    region Private Methods
     */
    private fun onBindEpisodeHolder(holder: EpisodeHolder, episode: Episode) {
        // Descriptions start collapsed at three lines with an end ellipsis; the click listener
        // below switches between that and unlimited lines.
        episode.attributes?.let {
            holder.binding.title.text = it.title
            holder.binding.description.text = it.description
            holder.binding.description.maxLines = 3
            holder.binding.description.ellipsize = TextUtils.TruncateAt.END
        }
        holder.binding.backdrop.setBackgroundResource(R.drawable.backdrop)
        // Expanding removes the backdrop and sends an analytics event; collapsing restores the
        // three-line limit and the backdrop and sends no event.
        holder.binding.description.setOnClickListener {
            if (holder.binding.description.maxLines == 3) {
                holder.binding.description.maxLines = Integer.MAX_VALUE
                holder.binding.backdrop.background = null
                dispatch("Podcast Series", "Item Selected", "Description Expanded")
            } else {
                holder.binding.description.maxLines = 3
                holder.binding.backdrop.setBackgroundResource(R.drawable.backdrop)
            }
        }

        // Holders are reused, so the listener is rebound and the icon reset to play on every bind.
        holder.binding.icon.setOnClickListener { play(holder, episode) }
        holder.binding.icon.setImageResource(R.drawable.play_rounded)

        // If the service holds this episode, the row takes the current player state; otherwise any
        // leftover spinner is hidden.
        val service = mediaService
        if (service != null && equals(service.episode, episode)) {
            holder.updateStatus(service.player.state)
        } else {
            holder.showProgress(false)
        }
    }

    private fun onBindHeaderHolder(holder: SeriesHeaderHolder, series: Series) {
        series.attributes?.let {
            holder.binding.title.text = it.title
            holder.binding.description.text = it.description
        }
    }

    /**
     * Rebuilds the whole list with the header at position 0 and the episodes after it in the given
     * order; three episodes give four items.
     */
    private fun onLoaded(series: Series, episodes: List<Episode>) {
        val items = mutableListOf<Content<*>>()

        items.add(Content(TYPE_HEADER, series))
        episodes.forEach {
            items.add(Content(TYPE_EPISODE, it))
        }
        setItems(items)
    }

    private fun pause() {
        MediaControls.Remote.pause(requireContext())
    }

    /**
     * Nothing happens if the fragment is not attached to a NewsActivity; otherwise the activity
     * plays the episode and a Quick Play event is sent with the episode id.
     */
    private fun play(episode: Episode, series: Series) {
        (lifecycleActivity as NewsActivity?)?.let {
            it.play(episode, series)
            dispatch("Podcast Series", "Quick Play", episode.id)
        }
    }

    /**
     * Users without access see the paywall and nothing plays. With nothing loaded or a different
     * episode loaded, a spinner appears and this episode starts; with the same episode loaded,
     * STARTED pauses, PAUSED resumes, and any other state starts it again with a spinner.
     */
    private fun play(holder: EpisodeHolder, episode: Episode) {
        if (!accessManager.isAllowed(episode).isGranted()) {
            Navigation.showPaywall(this, getString(R.string.podcast_paywall_title), getString(R.string.podcast_paywall_description), false, true, Paywall.Source.Podcast)
            return
        }

        when {
            mediaService?.episode == null -> {
                handler.requestProgress(holder, true)
                play(episode, series!!)
            }
            equals(mediaService!!.episode!!, episode) -> when {
                mediaService!!.player.state == MediaPlayerWrapper.State.STARTED -> pause()
                mediaService!!.player.state == MediaPlayerWrapper.State.PAUSED -> resume()
                else -> {
                    handler.requestProgress(holder, true)
                    play(episode, series!!)
                }
            }
            else -> {
                handler.requestProgress(holder, true)
                play(episode, series!!)
            }
        }
    }

    /**
     * Each list emitted for the series id rebuilds the rows through onLoaded; the series id must
     * not be null.
     */
    private fun refresh(series: Series) {
        observe(model!!.refresh(series.id!!), Observer {
            onLoaded(series, it!!)
        }, null)
    }

    private fun resume() {
        MediaControls.Remote.resume(requireContext())
    }
    /*
    endregion
    */

    /*
    region Interfaces
     */
    interface ProgressVisibilityHandler {
        fun requestProgress(holder: EpisodeHolder, show: Boolean)
    }
    /*
    endregion
    */

    /*
    region Helper Types
     */
    class EpisodeHolder(view: View, private val handler: ProgressVisibilityHandler) : ViewHolder(view) {
        var binding: EpisodeItemBinding = EpisodeItemBinding.bind(view)
        /**
         * Only STARTED counts as playing: it shows the pause icon and asks the handler to hide the
         * spinner, while any other state shows the play icon and leaves the spinner as it was.
         */
        fun updateStatus(state: MediaPlayerWrapper.State) {
            val playing = state == MediaPlayerWrapper.State.STARTED
            val icon = if (playing) R.drawable.pause_rounded else R.drawable.play_rounded
            binding.icon.setImageResource(icon)
            if (playing) {
                handler.requestProgress(this, false)
            }
        }

        fun showProgress(show: Boolean) {
            binding.progress.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    class SeriesHeaderHolder(view: View) : ViewHolder(view) {
        var binding: SeriesHeaderItemBinding = SeriesHeaderItemBinding.bind(view)
    }
    /*
    endregion
    */

    companion object {
        /*
        region Constants
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_EPISODE = 1

        protected val SERIALIZER: Serializer = JacksonSerializer()
        /*
        endregion
         */

        /*
        region Companion Methods
         */
        @JvmStatic
        fun open(series: Series): Fragment {
            // Stores the series in the fragment arguments, where onViewCreated reads it back.
            return Episodes().attach(Arguments().attach(series))
        }

        /**
         * Matches a track to an episode by id without regard to case, so ids "Ab1" and "ab1"
         * match; a null on either side never matches.
         */
        private fun equals(track: Track?, episode: Episode?): Boolean {
            return when {
                track == null -> false
                episode == null -> false
                else -> track.id.equals(episode.id, true)
            }
        }
        /*
        endregion
         */
    }
}
