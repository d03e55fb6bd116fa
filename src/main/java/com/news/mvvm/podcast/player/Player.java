/*
 * Shows the podcast player full screen over the activity and hands its view to a PlayerController
 * bound to the activity's media service. When the view is created, it hides the activity's own
 * player and logs an "expanded" event. onStart attaches the controller, sets this fragment as its
 * analytics dispatcher and locks orientation; onStop unlocks orientation. onDestroy undoes the
 * rest: it shows the activity player again, logs "collapsed", detaches the controller and clears
 * the dispatcher. The controller can close this screen through the visibility broker passed to
 * attach.
 */
package com.news.mvvm.podcast.player;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorsavan.audio.MediaPlayerService;
import com.lorsavan.extensions.FragmentExtensionsKt;
import com.lorsavan.ui.fragments.BaseFragment;
import com.news.NewsActivity;
import com.news.R;

public final class Player extends BaseFragment {
    private static final String ANALYTICS_ACTION = "Podcast Interaction";
    private static final String ANALYTICS_CATEGORY = "Podcast Player";

    private static final String ANALYTICS_LABEL_COLLAPSED = "Player Collapsed";
    private static final String ANALYTICS_LABEL_EXPANDED = "Player Expanded";

    /**
     * Attached on every onStart but detached only in onDestroy, so it keeps the same controller
     * across stop/start cycles.
     */
    private final PlayerController holder = new PlayerController();

    public Player() {
        super(R.layout.player_fullscreen);
    }

    private void close() {
        // Close player when user clicks on the fullscreen close button.
        FragmentExtensionsKt.popBackStack(this);
    }

    private MediaPlayerService getMediaService() {
        final NewsActivity activity = (NewsActivity) getActivity();
        // Null when the fragment has no activity, in which case onStart skips attaching the
        // controller.
        return activity != null ? activity.getMediaService() : null;
    }

    private void setPlayerVisibility(final boolean visible) {
        final NewsActivity activity = (NewsActivity) getActivity();
        if (activity != null) {
            // Passes the flag and its negation: false when the full-screen view opens, true when
            // this fragment is destroyed.
            activity.setPlayerVisibility(visible, !visible);
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.collapse).setOnClickListener(v -> close());
        setPlayerVisibility(false);

        FragmentExtensionsKt.dispatch(this, ANALYTICS_CATEGORY, ANALYTICS_ACTION, ANALYTICS_LABEL_EXPANDED);
    }

    @Override
    public void onDestroy() {
        setPlayerVisibility(true);

        FragmentExtensionsKt.dispatch(this, ANALYTICS_CATEGORY, ANALYTICS_ACTION, ANALYTICS_LABEL_COLLAPSED);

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
            // The broker's hide pops this fragment, so a hide request from the controller closes
            // the full-screen player.
            holder.attach(context, requireView(), mediaService, new PlayerController.PlayerVisibilityBroker() {
                @Override
                public void hide() {
                    FragmentExtensionsKt.popBackStack(Player.this);
                }

                @Override
                public void show() {
                    // Already showing the fullscreen player, nothing to do.
                }
            });
        }

        holder.setAnalyticsEventDispatcher(this);

        // Orientation stays locked only between onStart and onStop.
        FragmentExtensionsKt.enableOrientation(this, false);
    }

    @Override
    public void onStop() {
        super.onStop();

        FragmentExtensionsKt.enableOrientation(this, true);
    }
}
