/*
 * Pairs a SimpleExoPlayer with an ExoPlayerState so playback settings survive from one player to
 * the next. prepare loads a media source and applies the saved play-when-ready, position, mute and
 * volume. stop copies position and play-when-ready back before clearing the player, and mute moves
 * the volume to 0 and back through the state's saved volume. setState must run before prepare,
 * stop, mute or isMuted.
 */
package com.news.exo;

import com.lorsavan.utils.Logger;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

public final class ExoPlayerWrapper {

    private final SimpleExoPlayer player;
    private ExoPlayerState state;

    ExoPlayerWrapper(SimpleExoPlayer player) {
        this.player = player;
    }

    void attach(PlayerView playerView) {
        playerView.setPlayer(this.player);
    }

    public SimpleExoPlayer getPlayer() {
        return this.player;
    }

    public long getPosition() { return this.player.getContentPosition(); }

    ExoPlayerState getState() {
        return this.state;
    }

    public boolean isMuted() { return this.state.isMuted(); }

    boolean isPlaying() {
        return this.player.isPlaying();
    }

    /**
     * Example: at volume 0.8, mute(true) saves 0.8 and sets 0; mute(false) restores 0.8 and resets
     * the saved value to -1. A negative saved volume makes unmute do nothing, so the state stays
     * muted.
     */
    public void mute(boolean value) {
        if (value) {
            if (this.state.isMuted()) {
                Logger.w("Player is already muted.");
                return;
            }
            this.state.setVolume(this.player.getVolume());
            this.state.setIsMuted(true);
            this.player.setVolume(0);
        }
        else {
            if (!this.state.isMuted()) {
                Logger.w("Player is already unmuted.");
                return;
            }
            final float previous = this.state.getVolume();
            if (previous >= 0) {
                this.player.setVolume(previous);
                this.state.setVolume(-1.0f);
                this.state.setIsMuted(false);
            }
        }
    }

    public void pause() {
        this.player.pause();
    }

    public void play() {
        this.player.play();
    }

    ExoPlayerWrapper prepare(MediaSource mediaSource) {
        this.player.setMediaSource(mediaSource);
        this.player.prepare();
        this.player.setPlayWhenReady(this.state.getPlayWhenReady());
        // Seeks to the saved millisecond position in the first window.
        this.player.seekTo(0, this.state.getPosition());
        if (this.state.isMuted()) {
            Logger.i("State has isMuted flag on.");
            this.player.setVolume(0);
        } else {
            final float volume = this.state.getVolume();
            if (volume >= 0) {
                Logger.i("State has volume = %f", volume);
                this.player.setVolume(volume);
            }
        }
        return this;
    }

    ExoPlayerWrapper setPosition(long value) {
        this.player.seekTo(value);
        return this;
    }

    ExoPlayerWrapper setState(ExoPlayerState state) {
        this.state = state;
        return this;
    }

    ExoPlayerWrapper stop() {
        // If the current playing status is 'ENDED' then set the `playWhenReady`
        // to true.
        if (this.player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_ENDED) {
            Logger.i("Video was ended: reset the state.");
            this.state.setPlayWhenReady(true);
            this.state.setPosition(0);
        }
        else {
            Logger.i("Video was not ended: persist the state.");
            // Playing-or-paused choice and position are kept so the next prepare resumes where
            // this one stopped.
            this.state.setPlayWhenReady(this.player.getPlayWhenReady());
            this.state.setPosition(this.player.getContentPosition());
        }
        // stop() with clearMediaItems() resets the player, clearing its media, after the state above has been
        // saved from it.
        this.player.stop();
        this.player.clearMediaItems();
        return this;
    }
}
