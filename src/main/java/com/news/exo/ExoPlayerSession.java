/*
 * Ties one locked SimpleExoPlayer to an HLS stream whose manifest and ad tracking come from a
 * MediaTaylorSession, and relays player events to a single ExoPlayerSessionListener and an
 * AdTracker. The caller sets the state, URLs and listener through the chained setters, then calls
 * start. Start locks a player through the broker's locker, wraps it with the saved ExoPlayerState
 * and asks for the manifest. The manifest callback prepares the player and raises isPreparing, and
 * the first STATE_READY afterwards fetches tracking info, which starts the AdTracker. release
 * writes the position back into the shared state and detaches the player. swap hands the same
 * player to another listener and replays the setup callbacks.
 */
package com.news.exo;

import android.content.Context;
import android.net.Uri;

import com.lorsavan.utils.Logger;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

public final class ExoPlayerSession implements Player.Listener {

    /**
     * Callbacks the session pushes out as playback and ads progress; getPlayerView is the one
     * pulled value, read by swap to move the video surface between views.
     */
    public interface ExoPlayerSessionListener {
        void canSkipAd(ExoPlayerSession session, AdPeriod ad);
        PlayerView getPlayerView();
        void onAdFinished(ExoPlayerSession session, AdPeriod ad);
        void onAdMapIsAvailable(AdMap adMap);
        void onAdProgress(AdPeriod ad, long position, long duration);
        void onAdStarting(ExoPlayerSession session, AdPeriod ad);
        void onManifestAvailable(HlsManifest manifest);
        void onPlayerStateChanged(int state);
        void onSessionPrepared(Context context, ExoPlayerSession session);
        void onSubtitlesLanguageChanged(ExoPlayerSession session);
        void onVideoStarted(ExoPlayerSession session);
        void onVideoStopped(ExoPlayerSession session);
        void onVideoStreamingStarted(ExoPlayerSession session);
        void onVolumeChanged(float volume);
    }

    /**
     * Supplies the SimpleExoPlayer in start through lock(context, this).
     */
    private final ExoPlayerBroker.PlayerLocker locker;
    /**
     * Created anew by each start; swap and the first STATE_READY call into it, so both require
     * start to have run.
     */
    private MediaTaylorSession mediaTaylorSession;
    /**
     * Paused and resumed with actual playback, and started only once tracking info delivers the ad
     * map.
     */
    private final AdTracker update;

    /**
     * Feeds the HlsMediaSource that the manifest callback in start builds.
     */
    private final DataSource.Factory dataSourceFactory;
    /**
     * Holds the subtitle choice as its first preferred text language, shared with getLanguage and
     * setLanguage.
     */
    private final DefaultTrackSelector trackSelector;

    /**
     * Created at the first buffering event and logged and cleared at the next ready, so it
     * measures one buffering span.
     */
    private Logger.Timing timing;
    /**
     * Raised right after the player is prepared and lowered at the first ready, so tracking info
     * is fetched once per prepare.
     */
    private boolean isPreparing = false;

    /**
     * Handed to the wrapper by reference in start, so the wrapper's stop writes position and
     * playWhenReady back here for the next start.
     */
    private ExoPlayerState state;
    private ExoPlayerWrapper player;
    private ExoPlayerSessionListener listener;
    /**
     * Kept in a field so release can remove exactly the instance start added.
     */
    private Player.Listener audioListener;

    /**
     * videoUrl and mediaSessionTaylorUrl are passed together to MediaTaylorSession.create in
     * start.
     */
    private String  title,
                    posterUrl,
                    videoUrl,
                    mediaSessionTaylorUrl;

    /**
     * The player stays null until start, so the player-dependent methods other than
     * getCurrentManifest and getPosition need start first.
     */
    public ExoPlayerSession(Context context, ExoPlayerBroker.PlayerLocker locker, DefaultTrackSelector trackSelector) {
        this.update = new AdTracker();
        this.locker = locker;
        this.trackSelector = trackSelector;
        this.dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, null));
    }

    public ExoPlayerSession attach(PlayerView playerView) {
        this.player.attach(playerView);
        return this;
    }

    /**
     * The cast relies on start always loading an HlsMediaSource; before the manifest has loaded
     * the player can still report null.
     */
    public HlsManifest getCurrentManifest() {
        if (this.player == null) {
            return null;
        }
        return (HlsManifest)this.player.getPlayer().getCurrentManifest();
    }

    /**
     * Returns null when no preferred text language is set, otherwise the first one, which
     * setLanguage writes.
     */
    public String getLanguage() {
        return this.trackSelector.getParameters().preferredTextLanguages.isEmpty() ? null :
                this.trackSelector.getParameters().preferredTextLanguages.get(0);
    }

    public ExoPlayerWrapper getPlayer() {
        return this.player;
    }

    /**
     * Content position in milliseconds from the wrapper, or 0 while no player is held.
     */
    public long getPosition() { return this.player == null ? 0 : this.player.getPosition(); }

    public String getPosterUrl() {
        return this.posterUrl;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
    }

    @Override
    public void onCues(List cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    @Override
    public void onEvents(com.google.android.exoplayer2.Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    /**
     * Playback stopping for any reason, buffering or pause alike, halts the ad tracker so ad
     * progress follows what is actually shown.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Logger.i("Player is playing: " + isPlaying);
        if (!isPlaying)
            this.update.pause();
        else
            this.update.resume();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    /**
     * The listener hears every state first, before the branches below act on it.
     */
    @Override
    public void onPlaybackStateChanged(int state) {
        if (this.listener != null) {
            this.listener.onPlayerStateChanged(state);
        }
        // Ending stops ad tracking; state 5 is handled the same way.
        if (state == com.google.android.exoplayer2.Player.STATE_ENDED ||
            state == 5) {
            this.update.pause();
        }
        if (state == com.google.android.exoplayer2.Player.STATE_BUFFERING) {
            Logger.i("Player is buffering.");
            // Repeated buffering events keep the first timer, so the logged span starts at the
            // earliest buffering.
            if (this.timing == null) {
                this.timing = new Logger.Timing("Buffering");
            }
        }
        if (state == com.google.android.exoplayer2.Player.STATE_READY) {
            Logger.i("Player is ready.");
            if (this.isPreparing) {
                // Fetching the ads map only the first time is ready.
                this.mediaTaylorSession.fetchTrackingInfo();
                this.isPreparing = false;
            }
            // Logs the buffering span and resets it so the next buffering starts a fresh
            // measurement.
            if (this.timing != null) {
                Logger.d(this.timing);
                this.timing = null;
            }
            // Sent on every ready, including after rebuffering, not only the first.
            this.listener.onVideoStreamingStarted(this);
        }
        if (state == com.google.android.exoplayer2.Player.STATE_ENDED) {
            Logger.i("Player ended video.");
            // Rewinds the saved position to 0 in the shared state so a later start plays from the
            // beginning.
            this.player.getState().setPosition(0);
            this.listener.onVideoStopped(this);
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }


    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }


    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    /**
     * Every timeline change that carries a manifest notifies the listener again, so it may receive
     * the same manifest more than once.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        if (this.getCurrentManifest() != null) {
            if (this.listener != null) this.listener.onManifestAvailable(this.getCurrentManifest());
        }
    }


    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }


    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    /**
     * Only tells the listener; nothing about the player changes, and the listener must already be
     * set.
     */
    public ExoPlayerSession prepare(Context context) {
        this.listener.onSessionPrepared(context, this);
        return this;
    }

    /**
     * Listeners are removed before stopping, so the state changes that stop causes never reach
     * this session; the wrapper's stop saves position and playWhenReady into the shared state
     * first.
     */
    public void release() {
        Logger.i("Releasing player (state = %d)..", this.state.getPosition());
        this.update.pause();
        if (this.player != null) {
            this.player.getPlayer().removeListener(this);
            this.player.getPlayer().removeListener(this.audioListener);
            this.player.stop();
            this.player = null;
        }
        this.listener.onVideoStopped(this);
    }

    /**
     * Rebuilds from the current parameters, so every other track selection setting is kept and
     * only the preferred text language changes.
     */
    public ExoPlayerSession setLanguage(String language) {
        Logger.i("Set language to: %s", language);

        this.trackSelector.setParameters(
            this.trackSelector.getParameters()
                .buildUpon()
                .setPreferredTextLanguage(language));

        this.listener.onSubtitlesLanguageChanged(this);
        return this;
    }

    public ExoPlayerSession setListener(ExoPlayerSessionListener listener) {
        this.listener = listener;
        return this;
    }

    public ExoPlayerSession setMediaSessionTaylorUrl(String value) {
        this.mediaSessionTaylorUrl = value;
        return this;
    }

    /**
     * Seeks inside the current item by milliseconds; requires a started player.
     */
    public void setPosition(long values) {
        this.player.setPosition(values);
    }

    public ExoPlayerSession setPosterUrl(String value) {
        this.posterUrl = value;
        return this;
    }

    public ExoPlayerSession setState(ExoPlayerState state) {
        this.state = state;
        return this;
    }

    public ExoPlayerSession setTitle(String title) {
        this.title = title;
        return this;
    }

    public ExoPlayerSession setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    /**
     * Starts with position 0 through the two-argument overload.
     */
    public ExoPlayerSession start(Context context) {
        return this.start(context, 0);
    }

    /**
     * Reads state and listener right away, so setState and setListener must be called before this;
     * videoUrl must be set for the manifest fetch.
     */
    public ExoPlayerSession start(Context context, int position) {
        Logger.i("Starting player with state = %d, %s", this.state.getPosition(), this.state.getPlayWhenReady());

        // Every callback but onVolumeChanged defers to the default; that one reads the session's
        // listener field at call time, so after swap volume goes to the new listener.
        this.audioListener = new Player.Listener() {
            @Override
            public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
                Player.Listener.super.onAudioAttributesChanged(audioAttributes);
            }

            @Override
            public void onAudioSessionIdChanged(int audioSessionId) {
                Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
            }

            @Override
            public void onAvailableCommandsChanged(Player.Commands commands) {
                Player.Listener.super.onAvailableCommandsChanged(commands);
            }

            @Override
            public void onCues(List cues) {
                Player.Listener.super.onCues(cues);
            }

            @Override
            public void onDeviceVolumeChanged(int volume, boolean muted) {
                Player.Listener.super.onDeviceVolumeChanged(volume, muted);
            }

            @Override
            public void onEvents(com.google.android.exoplayer2.Player player, Player.Events events) {
                Player.Listener.super.onEvents(player, events);
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Player.Listener.super.onIsLoadingChanged(isLoading);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Player.Listener.super.onLoadingChanged(isLoading);
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                Player.Listener.super.onMediaItemTransition(mediaItem, reason);
            }

            @Override
            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
            }

            @Override
            public void onMetadata(Metadata metadata) {
                Player.Listener.super.onMetadata(metadata);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                Player.Listener.super.onPlaybackStateChanged(state);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Player.Listener.super.onPositionDiscontinuity(reason);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            }

            @Override
            public void onRenderedFirstFrame() {
                Player.Listener.super.onRenderedFirstFrame();
            }


            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
            }


            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.Listener.super.onTimelineChanged(timeline, reason);
            }


            @Override
            public void onTracksChanged(Tracks tracks) {
                Player.Listener.super.onTracksChanged(tracks);
            }


            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
            }

            @Override
            public void onVolumeChanged(float volume) {
                listener.onVolumeChanged(volume);
            }
        };

        // Lock the corresponding player and wrap it with the saved state.
        final SimpleExoPlayer exoPlayer = (this.player = new ExoPlayerWrapper(this.locker.lock(context, this)))
            .setState(this.state)
            .getPlayer();

        // Set up the listener for the player
        exoPlayer.addListener(this);
        // Both listeners sit on the same player and are removed together in release.
        exoPlayer.addListener(audioListener);
        // The manifest callback prepares only if a player is still held, so a release before the
        // manifest arrives leaves nothing to prepare.
        this.mediaTaylorSession = MediaTaylorSession.create(this.videoUrl, this.mediaSessionTaylorUrl)
            .setListener(new MediaTaylorSession.MediaTaylorManifestListener() {
                 @Override
                 public void onManifestAvailable(MediaTaylorSession session) {
                     if (player != null) {
                         player.prepare(
                             new HlsMediaSource
                                 .Factory(dataSourceFactory)
                                 .createMediaSource(new MediaItem.Builder()
                                     .setUri(Uri.parse(session.getManifestUrl()))
                                     .build()));
                         // Set after prepare so the next STATE_READY fetches the ad tracking info.
                         isPreparing = true;
                     }
                 }

                 @Override
                 public void onTrackingInfoAvailable(MediaTaylorSession session) {
                     // The listener gets the ad map before the tracker starts reporting progress
                     // against it.
                     ExoPlayerSession.this.listener.onAdMapIsAvailable(session.getAds());
                     ExoPlayerSession.this.update.start(ExoPlayerSession.this, listener, session.getAds());
                 }
            })
            .fetchManifest();

        // Fired right after the manifest is requested, before the player has been prepared.
        this.listener.onVideoStarted(this);
        return this;
    }

    /**
     * Needs both the current and the new listener non-null, since each is asked for its view;
     * returns the listener that was replaced.
     */
    public ExoPlayerSessionListener swap(Context context, ExoPlayerSessionListener listener) {
        final ExoPlayerSessionListener previous = this.listener;
        final PlayerView source = previous.getPlayerView(),
                         target = listener.getPlayerView();

        if (this.player != null) {
            // Switching the underlying player to the new ui
            PlayerView.switchTargetView(this.player.getPlayer(), source, target);
        }
        this.listener = listener;
        // Triggering all the initialization events
        this.listener.onSessionPrepared(context, this);
        this.listener.onSubtitlesLanguageChanged(this);
        // May pass null when the manifest has not loaded yet.
        this.listener.onManifestAvailable(this.getCurrentManifest());
        // Requires start to have run, since the MediaTaylorSession is created there.
        this.listener.onAdMapIsAvailable(this.mediaTaylorSession.getAds());

        // An ended player replays only onVideoStopped; otherwise the new listener gets both
        // streaming-started and video-started.
        if (this.player != null) {
            if (this.player.getPlayer().getPlaybackState() == com.google.android.exoplayer2.Player.STATE_ENDED) {
                this.listener.onVideoStopped(this);
            } else {
                this.listener.onVideoStreamingStarted(this);
                this.listener.onVideoStarted(this);
            }
        }
        else {
            Logger.w("Error detected.");
        }

        // Ad callbacks from now on go to the new listener.
        this.update.setListener(this.listener);
        return previous;
    }
}
