/*
 * Hosts a full-size black PlayerView that shows the broker's shared player, and locks the activity
 * to sensor landscape while the view exists. The player is attached when the view is created. It
 * is detached, and the orientation freed, when the view is destroyed.
 */
package com.news.exo;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Shows the shared player over the whole screen, in landscape, until the user goes back.
 */
public class ExoPlayerFullscreen extends Fragment {
    private PlayerView playerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        playerView = new PlayerView(inflater.getContext());
        playerView.setBackgroundColor(Color.BLACK);
        playerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return playerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getPlayer returns null when no session has locked the player yet, which leaves the view
        // empty.
        playerView.setPlayer(ExoPlayerBroker.instance().getPlayer());
        if (getActivity() != null) getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onDestroyView() {
        // Detaching here keeps the destroyed view from staying bound to the shared player.
        playerView.setPlayer(null);
        if (getActivity() != null) getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onDestroyView();
    }
}
