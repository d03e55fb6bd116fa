/*
 * Shows one podcast series as a list: a header row and then one row per episode fetched from
 * PodcastClient when the view is created. Each row is a Content whose type picks its layout, its
 * holder and its bind method. Tapping a row's icon starts that episode through the activity, or
 * pauses or resumes it when it is already the current episode; a shared handler shows a loading
 * spinner on the row being started. Status broadcasts reach onPlayerStatusChanged, which finds the
 * visible row of the broadcast episode and updates its icon. onCreate registers the receiver and
 * the activity listeners, and onDestroy removes them.
 */
package com.news.ui.fragments.media.podcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrebex.api.PodcastClient;
import com.lorrebex.api.data.podcast.Episode;
import com.lorrebex.api.data.podcast.EpisodesResponse;
import com.lorrebex.api.data.podcast.Series;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.lorsavan.extensions.FragmentExtensionsKt;
import com.lorsavan.audio.Album;
import com.lorsavan.audio.MediaControls;
import com.lorsavan.audio.MediaPlayerService;
import com.lorsavan.audio.MediaPlayerWrapper;
import com.lorsavan.audio.Track;
import com.news.common.ui.fragments.Arguments;
import com.lorsavan.ui.fragments.RecyclerFragment;
import com.lorsavan.ui.widgets.RoundRectCornerImageView;
import com.news.extensions.ViewExtensionsKt;
import com.lorsavan.utils.Logger;
import com.news.NewsActivity;
import com.news.NewsApplication;
import com.news.R;
import com.news.services.ChartBeatBroker;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.ui.fragments.renderer.Content;
import com.news.utils.Assert;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each list item is a Content whose type field selects the layout and holder.
 */
@Layout(R.layout.episodes)
public final class Episodes extends RecyclerFragment<Content, RecyclerFragment.ViewHolder> {
    static final class SeriesHeaderHolder extends ViewHolder {
        @Inflate(R.id.title) protected TextView title;
        @Inflate(R.id.description) protected TextView description;
        SeriesHeaderHolder(View root) {
            super(root);
        }
    }
    /**
     * Row for one episode; spinner requests go through the fragment's shared handler so only one
     * row shows a spinner.
     */
    static final class EpisodeHolder extends ViewHolder {
        @Inflate(R.id.backdrop) protected View panel;
        @Inflate(R.id.image) protected RoundRectCornerImageView image;
        @Inflate(R.id.title) protected TextView title;
        @Inflate(R.id.description) protected TextView description;
        @Inflate(R.id.progress) protected ProgressBar progress;
        @Inflate(R.id.icon) protected ImageView icon;
        private final ProgressVisibilityHandler handler;
        EpisodeHolder(View root, ProgressVisibilityHandler handler) {
            super(root);
            this.handler = handler;
        }
        void showProgress(boolean show) {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        /**
         * Only STARTED shows the pause icon and hides the spinner through the handler; every other
         * state shows play and leaves the spinner as it is.
         */
        void updateStatus(MediaPlayerWrapper.State state) {
            boolean isPlaying = state == MediaPlayerWrapper.State.STARTED;
            icon.setImageResource(isPlaying ? R.drawable.pause_rounded : R.drawable.play_rounded);
            if (isPlaying) {
                handler.requestProgress(this, false);
            }
        }
    }

    interface ProgressVisibilityHandler {
        void requestProgress(EpisodeHolder holder, boolean show);
    }

    /**
     * Doubles as the RecyclerView view type; onLoaded puts the single header first.
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_EPISODE = 1;

    /**
     * Matches a player track to an episode by id, ignoring case; either side being null counts as
     * no match.
     */
    private static boolean equals(Track track, Episode episode) {
        return track != null && episode != null && track.getId().equalsIgnoreCase(episode.getId());
    }
    /**
     * The Series goes into the fragment arguments and is read back by extract() in onCreate.
     */
    static Episodes open(Series data) {
        return (Episodes) new Episodes().attach(new Arguments().attach(data));
    }

    @Inflate(R.id.image) private RoundRectCornerImageView image;
    private PodcastClient client;
    private Series series;

    // Only one episode shows its progress indicator at a time.
    private final ProgressVisibilityHandler handler = new ProgressVisibilityHandler() {
        // The row whose spinner was last requested.
        private EpisodeHolder holder;
        @Override
        public void requestProgress(EpisodeHolder holder, boolean show) {
            // Moving to a new row hides the old row's spinner only when the new one is to be
            // shown: with A spinning, requestProgress(B, true) hides A and shows B.
            if (this.holder != holder) {
                if (this.holder != null && show) {
                    this.holder.showProgress(false);
                }
                this.holder = holder;
            }
            this.holder.showProgress(show);
        }
    };

    /**
     * Receives the same "news.audio.UpdateStatus" broadcasts as the player and keeps the icon of
     * the matching episode row up to date.
     */
    private final BroadcastReceiver onPlayerStatusChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.w("Invalid intent.");
            }
            else {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Here episode and series arrive as serialized strings in the extras and are
                    // deserialized with SERIALIZER.
                    Track episode = SERIALIZER.deserialize(extras.getString("episode"), Track.class);
                    Album series = SERIALIZER.deserialize(extras.getString("series"), Album.class);
                    MediaPlayerWrapper.State[] states = MediaPlayerWrapper.State.values();
                    int status = extras.getInt("status");
                    if (status < 0 || status >= states.length) {
                        Logger.w("Invalid status: " + status);
                        return;
                    }
                    MediaPlayerWrapper.State state = states[status];
                    if (episode != null) {
                        // The index is counted over getItems(), header included, and used as the
                        // adapter position; if no item matches, it ends at the item count and no
                        // holder is found.
                        int position = 0;
                        for (Content content : getItems()) {
                            if (content.type == TYPE_EPISODE && Episodes.equals(episode, (Episode) content.getData())) {
                                break;
                            }
                            position++;
                        }
                        // Only rows that are laid out have a holder; off-screen rows get the right
                        // icon when they are bound again.
                        EpisodeHolder holder = (EpisodeHolder) recycler.findViewHolderForAdapterPosition(position);
                        if (holder != null) {
                            holder.updateStatus(state);
                        }
                    }
                }
                else {
                    Logger.w("No extras.");
                }
            }
        }
    };

    /**
     * Null while the fragment has no activity or the activity has no media service.
     */
    private MediaPlayerService getMediaService() {
        MediaPlayerService service = null;
        NewsActivity activity = (NewsActivity) getActivity();
        if (activity != null) {
            service = activity.getMediaService();
        }
        return service;
    }

    /**
     * Holders are reused, so every bind resets the description to three ellipsized lines with the
     * backdrop and sets the icon to play before checking the current episode.
     */
    private void onBindEpisodeHolder(EpisodeHolder holder, Episode episode) {
        Episode.Attributes attributes = episode.getAttributes();
        if (attributes != null) {
            holder.title.setText(attributes.getTitle());
            holder.description.setText(attributes.getDescription());
            holder.description.setMaxLines(3);
            holder.description.setEllipsize(TextUtils.TruncateAt.END);
        }
        holder.panel.setBackgroundResource(R.drawable.backdrop_light);
        holder.description.setOnClickListener(view -> {
            // A maximum of three lines marks the collapsed state; expanding removes the backdrop
            // and sends analytics, collapsing restores both and sends nothing.
            if (holder.description.getMaxLines() == 3) {
                holder.description.setMaxLines(Integer.MAX_VALUE);
                holder.panel.setBackground(null);
                dispatch("Podcast Series", "Item Selected", "Description Expanded");
            }
            else {
                holder.description.setMaxLines(3);
                holder.panel.setBackgroundResource(R.drawable.backdrop_light);

            }
        });
        holder.icon.setOnClickListener(view -> play(holder, episode));
        holder.icon.setImageResource(R.drawable.play_rounded);
        MediaPlayerService service = getMediaService();
        Track current = service != null ? service.getEpisode() : null;
        // For the current episode the icon follows the live player state; for any other row the
        // spinner is hidden.
        if (current != null && equals(current, episode)) {
            holder.updateStatus(service.getPlayer().getState());
        }
        else {
            holder.showProgress(false);
        }
    }

    private void onBindHeaderHolder(SeriesHeaderHolder holder, Series series) {
        Series.Attributes data = series.getAttributes();
        if (data != null) {
            holder.title.setText(data.getTitle());
            holder.description.setText(data.getDescription());
        }
    }

    /**
     * The header is placed at index 0, followed by the episodes in the order the response lists
     * them; setItems replaces the whole list.
     */
    private void onLoaded(Series series, List<Episode> episodes) {
        List<Content> items = new ArrayList<>();
        items.add(new Content(TYPE_HEADER, series));
        for (Episode episode : episodes) {
            items.add(new Content(TYPE_EPISODE, episode));
        }
        setItems(items);
    }

    private void pause() {
        MediaControls.Remote.pause(getContext());
    }
    /**
     * Playback and analytics happen only while the fragment has an activity.
     */
    private void play(Episode episode, Series series) {
        NewsActivity activity = (NewsActivity) getActivity();
        if (activity != null) {
            activity.play(episode, series);
            dispatch("Podcast Series", "Quick Play", episode.getId());
        }
    }

    /**
     * With no service or a different current episode, the row shows a spinner and the episode
     * starts. For the current episode, STARTED pauses and PAUSED resumes without a spinner; any
     * other state, such as COMPLETE or STOPPED, starts it again with a spinner.
     */
    private void play(EpisodeHolder holder, Episode episode) {
        MediaPlayerService service = getMediaService();
        if (service == null) {
            handler.requestProgress(holder, true);
            play(episode, series);
        }
        else if (!equals(service.getEpisode(), episode)) {
            handler.requestProgress(holder, true);
            play(episode, series);
        }
        else if (service.getPlayer().getState() == MediaPlayerWrapper.State.STARTED) {
            pause();
        }
        else if (service.getPlayer().getState() == MediaPlayerWrapper.State.PAUSED) {
            resume();
        }
        else {
            handler.requestProgress(holder, true);
            play(episode, series);
        }
    }
    private void resume() {
        MediaControls.Remote.resume(getContext());
    }

    /**
     * Returns -1 for an unknown type after logging it.
     */
    @Override
    protected int getItemLayoutId(int itemType) {
        switch (itemType) {
            case TYPE_HEADER:
                return R.layout.series_header_item;
            case TYPE_EPISODE:
                return R.layout.episode_item;
            default:
                Logger.w("Unknown view type: " + itemType);
                return -1;
        }
    }

    @Override
    protected int getItemViewType(Content content, int position) {
        return content.type;
    }

    @Override
    protected void onBindViewHolder(ViewHolder vh, Content content, int position) {
        switch (content.type) {
            case TYPE_HEADER:
                onBindHeaderHolder((SeriesHeaderHolder) vh, (Series) content.getData());
                break;
            case TYPE_EPISODE:
                onBindEpisodeHolder((EpisodeHolder) vh, (Episode) content.getData());
                break;
        }
    }

    /**
     * Builds the client from the located configuration and asserts that it exists, reads the
     * Series from the arguments, shows its square image and starts the asynchronous episode fetch.
     * It then registers the status receiver and the activity listeners and locks orientation;
     * onDestroy reverses each of these.
     */
    @Override
    protected View onCreate(View root) {
        root = super.onCreate(root);
        NewsApplication application = NewsApplication.instance();
        if (application != null) {
            ConfigurationService services = ServiceLocator.bind(ConfigurationService.class);
            if (services != null) {
                client = new PodcastClient(services.getConfiguration());
            }
        }
        Assert.notNull(client);
        series = extract().extract(Series.class);
        ViewExtensionsKt.loadImageFromUrl(image, series.getAttributes().getImage().getUrl(), true);
        image.setAspectRatio(1, 1);
        // onFailure is empty and a null body is skipped, so a failed fetch leaves the list without
        // items.
        client.fetchEpisodes(series.getId(), new Callback<EpisodesResponse>() {
            @Override
            public void onFailure(Call<EpisodesResponse> call, Throwable t) {
            }
            @Override
            public void onResponse(Call<EpisodesResponse> call, Response<EpisodesResponse> response) {
                EpisodesResponse body = response.body();
                if (body != null) {
                    onLoaded(series, body.getData());
                }
            }
        });

        FragmentExtensionsKt.registerReceiver(this, onPlayerStatusChanged, new IntentFilter("news.audio.UpdateStatus"));
        update("", true);
        NewsActivity activity = (NewsActivity) getActivity();
        if (activity != null) {
            activity.register(this);
            activity.registerPlayerListener(this);
        }
        ServiceLocator.bind(ChartBeatBroker.class).trackView(getContext(), "/podcasts", series.getAttributes().getTitle());
        FragmentExtensionsKt.enableOrientation(this, false);
        return root;
    }
    @Override
    protected ViewHolder onCreateViewHolder(View root, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new SeriesHeaderHolder(root);
            case TYPE_EPISODE:
                return new EpisodeHolder(root, handler);
            default:
                Logger.w("Unknown view type: " + viewType);
                return null;
        }
    }
    /**
     * The activity player listener is removed before super.onDestroy(), while the status receiver
     * is removed and orientation re-enabled after it.
     */
    @Override
    public void onDestroy() {
        NewsActivity activity = (NewsActivity) getActivity();
        if (activity != null) {
            activity.unregisterPlayerListener(this);
        }
        super.onDestroy();
        FragmentExtensionsKt.unregisterReceiver(this, onPlayerStatusChanged);
        FragmentExtensionsKt.enableOrientation(this, true);
    }
    /**
     * Orientation is locked again each time the fragment regains focus, matching onCreate.
     */
    @Override
    protected void onRefocus() {
        super.onRefocus();
        FragmentExtensionsKt.enableOrientation(this, false);
    }
}
