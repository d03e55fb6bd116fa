package com.news.ui.fragments.media.podcast;

import android.content.Context;
import android.view.View;

import com.lorsavan.annotations.Layout;
import com.lorsavan.annotations.OnClick;
import com.lorsavan.audio.MediaPlayerService;
import com.lorsavan.ui.fragments.BaseFragment;
import com.news.NewsActivity;
import com.news.R;
import com.news.ui.fragments.media.PlayerController;

@Layout(R.layout.player_fullscreen)
public final class Player extends BaseFragment<Player> {
    private static final String ANALYTICS_ACTION = "Podcast Interaction";
    private static final String ANALYTICS_CATEGORY = "Podcast Player";

    private static final String ANALYTICS_LABEL_COLLAPSED = "Player Collapsed";
    private static final String ANALYTICS_LABEL_EXPANDED = "Player Expanded";

    private final PlayerController holder = new PlayerController();

    @OnClick(R.id.collapse)
    private void close() {
        // Close player when user clicks on the fullscreen close button.
        popBackStack();
    }

    private MediaPlayerService getMediaService() {
        final NewsActivity activity = (NewsActivity) getActivity();
        return activity != null ? activity.getMediaService() : null;
    }

    private void setPlayerVisibility(final boolean visible) {
        final NewsActivity activity = (NewsActivity) getActivity();
        if (activity != null) {
            activity.setPlayerVisibility(visible, !visible);
        }
    }

    @Override
    protected View onCreate(final View view) {
        setPlayerVisibility(false);

        dispatch(ANALYTICS_CATEGORY, ANALYTICS_ACTION, ANALYTICS_LABEL_EXPANDED);

        return view;
    }

    @Override
    public void onDestroy() {
        setPlayerVisibility(true);

        dispatch(ANALYTICS_CATEGORY, ANALYTICS_ACTION, ANALYTICS_LABEL_COLLAPSED);

        final Context context = getContext();
        if (context != null) {
            holder.detach(context);
        }
        holder.setAnalyticsEventDispatcher(null);

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        final Context context = getContext();
        final MediaPlayerService mediaService = getMediaService();

        if (context != null && mediaService != null) {
            holder.attach(context, view, mediaService, new PlayerController.PlayerVisibilityBroker() {
                @Override
                public void hide() {
                    popBackStack();
                }

                @Override
                public void show() {
                    // Already showing the fullscreen player, nothing to do.
                }
            });
        }

        holder.setAnalyticsEventDispatcher(this);

        enableOrientation(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        enableOrientation(true);
    }
}
