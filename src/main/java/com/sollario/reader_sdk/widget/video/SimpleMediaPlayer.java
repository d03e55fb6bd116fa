/*
 * Builds a video widget: init() creates an ExoPlayer, a black full-size PlayerView and an
 * MplayerControls bar pinned to the bottom, with the controls stacked above the video. loadFile()
 * sets and prepares the media, binds the player to the view with the built-in controller turned
 * off, and hands the player to the controls, which then start or pause playback. onPause() and
 * onDestroy() forward host lifecycle events; onDestroy releases the player before the controls
 * drop their Handler. Each of these methods catches failures and passes them to
 * ReaderManager.reportError rather than throwing.
 */
package com.sollario.reader_sdk.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoSize;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.List;

public class SimpleMediaPlayer extends RelativeLayout {

    private static final String TAG = SimpleMediaPlayer.class.getSimpleName();

    /**
     * Created in init(); stays null if the builder throws, which is why later methods check it.
     */
    @Nullable
    protected ExoPlayer mediaPlayer;
    /**
     * Stays null if init() fails before reaching the controls.
     */
    @Nullable
    protected MplayerControls mediaControls;
    /**
     * Non-null after a normal init(); loadFile uses it without a null check.
     */
    protected PlayerView playerView;

    /**
     * All constructors run init(), so instances built in code and inflated instances are assembled
     * the same way.
     */
    public SimpleMediaPlayer(Context context) {
        super(context);
        init(context);
    }

    public SimpleMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleMediaPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @RequiresApi
    public SimpleMediaPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Returns null if init() failed before creating the controls.
     */
    @Nullable
    public MplayerControls getMediaControls() {
        return mediaControls;
    }

    @Nullable
    public ExoPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }


    /**
     * The player is built first, so if that fails every field stays null and the catch reports it.
     * The view and the controls must exist before addView.
     */
    public void init(Context context) {
        try {
            mediaPlayer = new ExoPlayer.Builder(context).build();

            playerView = new PlayerView(context);
            playerView.setBackgroundColor(Color.BLACK);
            // MATCH_PARENT on both axes lets the video fill this layout.
            playerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mediaControls = new MplayerControls(context);
            // The controls span the width and wrap their height; the params object is fetched back
            // so a RelativeLayout rule can be added to it before addView.
            mediaControls.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            LayoutParams layoutParams = (LayoutParams) mediaControls.getLayoutParams();
            // RelativeLayout treats any non-zero subject for ALIGN_PARENT_BOTTOM as set, so this
            // pins the bar to the bottom edge.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

            // Children draw in the order they are added, so adding the controls second keeps them
            // over the video.
            addView(playerView);
            addView(mediaControls);

            // Every override below forwards to Player.Listener's default method and changes no
            // field of this widget. The controls' state, icons and labels are therefore driven by
            // MplayerControls' own calls and timer, not by these events.
            mediaPlayer.addListener(new Player.Listener() {
                @Override
                public void onIsLoadingChanged(boolean isLoading) {
                    Player.Listener.super.onIsLoadingChanged(isLoading);
                }

                @Override
                @Deprecated
                public void onLoadingChanged(boolean isLoading) {
                    Player.Listener.super.onLoadingChanged(isLoading);
                }

                @Override
                public void onAvailableCommandsChanged(Player.Commands availableCommands) {
                    Player.Listener.super.onAvailableCommandsChanged(availableCommands);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, @Player.TimelineChangeReason int reason) {
                    Player.Listener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onMediaItemTransition(@Nullable MediaItem mediaItem, @Player.MediaItemTransitionReason int reason) {
                    Player.Listener.super.onMediaItemTransition(mediaItem, reason);
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                    Player.Listener.super.onTracksChanged(tracks);
                }

                @Override
                public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                    Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
                }

                @Override
                public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
                    Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, @Player.PlayWhenReadyChangeReason int reason) {
                    Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
                }

                @Override
                public void onPlaybackStateChanged(@Player.State int playbackState) {
                    // Reaching the ended state neither rewinds nor swaps icons here;
                    // MplayerControls.setReady is the method that rewinds the bar and the player
                    // to zero.
                    Player.Listener.super.onPlaybackStateChanged(playbackState);
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(@Player.PlaybackSuppressionReason int playbackSuppressionReason) {
                    Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    // The controls' isPlaying field is not synced from this callback; it changes
                    // only through play() and pause().
                    Player.Listener.super.onIsPlayingChanged(isPlaying);
                }

                @Override
                public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
                    Player.Listener.super.onRepeatModeChanged(repeatMode);
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    // Asynchronous playback errors arrive here and are not passed to
                    // ReaderManager.reportError, which only receives exceptions caught inside this
                    // class's own methods.
                    Player.Listener.super.onPlayerError(error);
                }

                @Override
                public void onPlayerErrorChanged(@Nullable PlaybackException error) {
                    Player.Listener.super.onPlayerErrorChanged(error);
                }

                @Override
                @Deprecated
                public void onPositionDiscontinuity(int reason) {
                    // Both the deprecated single-argument overload and the three-argument overload
                    // below are overridden, and both only forward.
                    Player.Listener.super.onPositionDiscontinuity(reason);
                }

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, @Player.DiscontinuityReason int reason) {
                    Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
                }

                @Override
                public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
                    Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
                }

                @Override
                public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
                    Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
                }

                @Override
                public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
                    Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
                }

                @Override
                public void onAudioSessionIdChanged(int audioSessionId) {
                    Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
                }

                @Override
                public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
                    Player.Listener.super.onAudioAttributesChanged(audioAttributes);
                }

                @Override
                public void onVolumeChanged(float volume) {
                    Player.Listener.super.onVolumeChanged(volume);
                }

                @Override
                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                    Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
                }

                @Override
                public void onDeviceVolumeChanged(int volume, boolean muted) {
                    Player.Listener.super.onDeviceVolumeChanged(volume, muted);
                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                    // Aspect-ratio handling is left to PlayerView, which listens to the player
                    // itself once loadFile calls setPlayer.
                    Player.Listener.super.onVideoSizeChanged(videoSize);
                }

                @Override
                public void onSurfaceSizeChanged(int width, int height) {
                    Player.Listener.super.onSurfaceSizeChanged(width, height);
                }

                @Override
                public void onRenderedFirstFrame() {
                    Player.Listener.super.onRenderedFirstFrame();
                }

                @Override
                public void onCues(CueGroup cueGroup) {
                    Player.Listener.super.onCues(cueGroup);
                }

                @Override
                @Deprecated
                public void onCues(List<Cue> cues) {
                    Player.Listener.super.onCues(cues);
                }

                @Override
                public void onMetadata(Metadata metadata) {
                    Player.Listener.super.onMetadata(metadata);
                }

                @Override
                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                    Player.Listener.super.onDeviceInfoChanged(deviceInfo);
                }

                @Override
                public void onEvents(@NonNull Player player, @NonNull Player.Events events) {
                    // ExoPlayer calls onEvents after the individual callbacks for the same batch
                    // of changes.
                    Player.Listener.super.onEvents(player, events);
                }

                @Override
                public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
                    Player.Listener.super.onTrackSelectionParametersChanged(parameters);
                }
            });
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Replaces the current item with one built from the URI and prepares it, then binds the view.
     * Preparation is asynchronous, so the duration may still be unknown and the controls' first
     * updateDisplay can leave the labels unchanged.
     */
    public void loadFile(String url, boolean autoPlay) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setMediaItem(MediaItem.fromUri(url));
                mediaPlayer.prepare();

                playerView.setPlayer(mediaPlayer);
                // Hides ExoPlayer's built-in controller so MplayerControls is the only set of
                // controls on screen.
                playerView.setUseController(false);

                if (mediaControls != null) {
                    // The controls need the player before play() or pause(), since both act on it;
                    // setMediaPlayer also starts the update loop.
                    mediaControls.setMediaPlayer(mediaPlayer);
                    if (autoPlay) {
                        mediaControls.play();
                    } else {
                        // pause() refreshes the display once and then clears the loop just
                        // started, so with autoPlay false the bar stays still until play().
                        mediaControls.pause();
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Stops and releases the player, then has the controls set their destroyed flag, clear their
     * Handler queue and drop their player reference.
     */
    public void onDestroy() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            if (mediaControls != null) {
                mediaControls.destroy();
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Delegates to the controls, which show the play icon, clear queued updates and the auto-hide,
     * and pause the player if it is playing.
     */
    public void onPause() {
        try {
            if (mediaControls != null) {
                mediaControls.pause();
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Only true has an effect: it posts the hiding of the fullscreen button to the UI thread;
     * false leaves the button as it is.
     */
    public void setLightboxOnlyMode(boolean lightboxOnly) {
        try {
            if (lightboxOnly) {
                if (mediaControls != null) {
                    mediaControls.hideFullscreenButton();
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

}
