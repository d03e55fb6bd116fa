/*
 * Player initialization listener holding one video id, leaving onInitializationFailure to
 * subclasses.
 */
package com.selrator.video;

import com.google.android.youtube.player.YouTubePlayer;

abstract class YouTubeController implements YouTubePlayer.OnInitializedListener {
    public final String videoId;

    public YouTubeController(final String videoId) {
        this.videoId = videoId;
    }

    @Override
    public final void onInitializationSuccess(final YouTubePlayer.Provider provider, final YouTubePlayer player, final boolean wasRestored) {
        // A restored player keeps its video, so it only resumes; a new one loads videoId.
        if (!wasRestored) {
            player.loadVideo(videoId);
        } else {
            player.play();
        }
    }
}
