package com.news.ui.fragments.media.podcast;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrebex.api.PodcastClient;
import com.lorrebex.api.data.podcast.Image;
import com.lorrebex.api.data.podcast.PodcastResponse;
import com.lorrebex.api.data.podcast.Series;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.news.common.ui.fragments.Arguments;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.ui.fragments.PagerFragment;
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
import com.news.ui.ImageGalleryWidget;
import com.news.utils.Assert;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.podcast)
public final class Podcast
        extends RecyclerFragment<Series, Podcast.SeriesHolder>
        implements PagerFragment.OnPageSelected {
    static final class SeriesHolder extends RecyclerFragment.ViewHolder {
        @Inflate(R.id.icon)
        protected ImageView icon;

        @Inflate(R.id.description)
        protected TextView description;

        @Inflate(R.id.image)
        protected RoundRectCornerImageView image;

        @Inflate(R.id.title)
        protected TextView title;

        SeriesHolder(final View view) {
            super(view);
        }
    }

    /**
     * A ratio of 1 asks the gallery for square images.
     */
    private static final float ASPECT_RATIO = 1.f;

    /**
     * Stays null if the application instance or the configuration service is missing; load then
     * does nothing.
     */
    private PodcastClient client;

    @Inflate(R.id.swipe_refresh)
    private SwipeRefreshLayout swipeRefresh;

    private void load() {
        if (client != null) {
            showProgress(true);

            client.fetchPodcast(new Callback<PodcastResponse>() {
                @Override
                public void onFailure(final Call<PodcastResponse> call, final Throwable e) {
                    Logger.e(e);
                    showProgress(false);
                }

                @Override
                public void onResponse(final Call<PodcastResponse> call, final Response<PodcastResponse> response) {
                    // The spinner is hidden before the body is checked, so an empty or unparsed
                    // response still stops it; a null body or null data leaves the current items
                    // unchanged.
                    showProgress(false);

                    final PodcastResponse data = response.body();
                    if (data != null) {
                        final List<Series> items = data.getData();
                        if (items != null) {
                            setItems(items);
                            // Sent only after a non-null list has replaced the items.
                            send(new Arguments(0));
                        }
                    }
                }
            });
        }
    }

    /**
     * Logs "Series Selected" with the series id, then pushes the Episodes fragment built for that
     * series.
     */
    private void openSeries(final Series series) {
        dispatch("Podcast Main", "Series Selected", series.getId());
        add(Episodes.open(series));
    }

    public ImageGalleryWidget.ImageProvider<Series> getImageProvider() {
        // Built over the current items; title and image url return null with a warning when
        // attributes, or the image, are missing.
        return new ImageGalleryWidget.ImageProvider<Series>(items) {
            @Override
            public String getActionText() {
                return Podcast.this.getString(R.string.podcast_action);
            }

            @Override
            public String getItemTitle(final Series item) {
                final Series.Attributes attributes = item.getAttributes();
                if (attributes != null) {
                    return attributes.getTitle();
                } else {
                    Logger.w("Invalid attributes.");
                    return null;
                }
            }

            @Override
            public String getItemUrl(final Series item) {
                final Series.Attributes attributes = item.getAttributes();
                if (attributes != null) {
                    final Image image = attributes.getImage();
                    if (image != null)
                        return image.getUrl();
                }

                Logger.w("Invalid attributes.");
                return null;
            }

            @Override
            public float getRatio() {
                return ASPECT_RATIO;
            }

            @Override
            public void onItemClick(final Series item) {
                openSeries(item);
            }
        };
    }

    @Override
    protected int getItemLayoutId(final int type) {
        return R.layout.podcast_item;
    }

    @Override
    protected void onBindViewHolder(final SeriesHolder holder, final Series item, final int position) {
        // Without attributes the method returns before setting text, image or the click listener.
        final Series.Attributes attributes = item.getAttributes();
        if (attributes == null)
            return;

        holder.title.setText(attributes.getTitle());
        holder.description.setText(attributes.getDescription());

        final Context context = getContext();
        // Without a context the title and description are set, but the image and click listener
        // are not.
        if (context == null)
            return;

        final Image image = attributes.getImage();
        if (image != null)
            ViewExtensionsKt.loadImageFromUrl(holder.image, image.getUrl(), true);

        // Set on each bind so the listener opens the item now bound to this recycled row.
        holder.itemView.setOnClickListener(view -> openSeries(item));
    }

    @Override
    protected View onCreate(final View view) {
        final View result = super.onCreate(view);

        final NewsApplication application = NewsApplication.instance();
        if (application != null) {
            final ConfigurationService services = ServiceLocator.bind(ConfigurationService.class);
            if (services != null)
                client = new PodcastClient(services.getConfiguration());
        }

        Assert.notNull(client);

        load();

        // Pull-to-refresh reruns the same load, which replaces the whole list.
        swipeRefresh.setOnRefreshListener(() -> load());

        final NewsActivity activity = (NewsActivity) getActivity();
        if (activity != null) {
            activity.register(this);
            // Only the player listener registration is undone in onDestroy.
            activity.registerPlayerListener(this);
        }

        return result;
    }

    @Override
    protected SeriesHolder onCreateViewHolder(final View view, final int type) {
        return new SeriesHolder(view);
    }

    @Override
    public void onDestroy() {
        final NewsActivity activity = (NewsActivity) getActivity();
        if (activity != null) {
            activity.unregisterPlayerListener(this);
        }

        super.onDestroy();
    }

    @Override
    public void onMessage(final BaseFragment<?> source, final Arguments args) {
        // Opening a series this way logs two events: "Series Selected" inside openSeries, then "Go
        // To Series".
        final Series series = args.extract(Series.class);
        openSeries(series);
        dispatch("Podcast Main", "Go To Series", series.getId());
    }

    @Override
    public void onPageSelected() {
        // Records the tab view both with the fragment's analytics dispatcher and with ChartBeat.
        dispatch("/podcasts");
        ServiceLocator.bind(ChartBeatBroker.class).trackView(getContext(), "/podcasts", "Podcasts Tab");
    }

    @Override
    public void showProgress(final boolean show) {
        // The swipe-refresh indicator serves as the progress display.
        swipeRefresh.setRefreshing(show);
    }
}
