/*
 * Binds a compact podcast player view to the media service and keeps it in step with playback
 * broadcasts. attach looks up the views, wires the buttons and seek bar to MediaControls.Remote
 * commands and registers this receiver for "news.audio.UpdateStatus". onReceive turns each
 * broadcast's status ordinal into a State and hands it to a handler that swaps the play/pause
 * icon, shows or hides the player through the broker, and starts or stops the progress poll.
 * UpdateProgress polls the player every 200 ms while running and copies position and duration into
 * the seek bar, whose listener writes the position text. attach must run before any broadcast,
 * since the handlers use the views it looks up.
 */
package com.news.mvvm.podcast.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorsavan.analytics.Event;
import com.lorsavan.audio.Album;
import com.lorsavan.audio.MediaControls;
import com.lorsavan.audio.MediaPlayerService;
import com.lorsavan.audio.MediaPlayerWrapper;
import com.lorsavan.audio.Track;
import com.lorsavan.utils.Logger;
import com.news.R;
import com.news.extensions.ViewExtensionsKt;

import java.util.Locale;

public class PlayerController extends BroadcastReceiver {

    /**
     * Callbacks for showing and hiding the player: updateUi calls show and onStop calls hide; the
     * broker may be null.
     */
    public interface PlayerVisibilityBroker {
        void show();
        void hide();
    }
    /**
     * Self-reposting poll of the player's position, driven only by the isCanceled flag.
     */
    private final class UpdateProgress implements Runnable {
        private final MediaPlayerWrapper player;
        /**
         * Starts true so the first resume() schedules the poll; pause() only sets the flag, so a
         * run already posted still does one more update and then does not repost.
         */
        private boolean isCanceled = true;
        private UpdateProgress(MediaPlayerWrapper player) {
            this.player = player;
        }
        private void pause() {
            isCanceled = true;
        }
        private void resume() {
            // Without this guard a second resume() while running would start a second chain of
            // posts, each reposting every 200 ms.
            if (isCanceled) {
                isCanceled = false;
                // While the seek bar is not attached to a window, the view queues the poll until it
                // is attached.
                progress.postDelayed(this, 200);
            }
        }
        /**
         * Only STARTED, PAUSED and COMPLETE have a meaningful position and duration; in every
         * other state the texts are cleared and the bar is reset to 0 of 0. setProgress also fires
         * the seek bar listener, which rewrites the position text.
         */
        private void update() {
            MediaPlayerWrapper.State state = player.getState();
            if (state == MediaPlayerWrapper.State.STARTED || state == MediaPlayerWrapper.State.PAUSED || state == MediaPlayerWrapper.State.COMPLETE) {
                long duration = player.getDuration(), position = player.getCurrentPosition();
                progress.setProgress((int) position);
                progress.setMax((int) duration);
                if (PlayerController.this.duration != null) {
                    PlayerController.this.duration.setText(duration2string((int) duration));
                }
            }
            else {
                if (PlayerController.this.duration != null) {
                    PlayerController.this.duration.setText(null);
                }
                if (PlayerController.this.position != null) {
                    PlayerController.this.position.setText(null);
                }
                progress.setProgress(0);
                progress.setMax(0);
            }
        }
        @Override
        public void run() {
            update();
            if (!isCanceled) {
                // getHandler() returns null once the seek bar is detached from its window, and
                // then no further run is posted.
                Handler handler = progress.getHandler();
                if (handler != null) {
                    handler.postDelayed(this, 200);
                }
            }
        }
    }
    /**
     * Turns milliseconds into "mm:ss" with no hours field: 125000 becomes 125 s, that is 2 min 5
     * s, giving "02:05"; 3725000 gives "62:05". Locale.US keeps the digits ASCII.
     */
    private static String duration2string(int duration) {
        duration /= 1000;
        final int seconds = duration % 60, minutes = duration / 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
    private PlayerVisibilityBroker visibilityBroker;
    private UpdateProgress updateProgress;
    private boolean isRegistered = false;
    private ImageView image, action;
    private TextView title, artist, position, duration;
    private SeekBar progress;
    private Event.EventDispatcher dispatcher;

    /**
     * Overridable text for the position label; this version ignores context and max and formats
     * the position only.
     */
    protected String buildProgress(Context context, int position, int max) {
        return duration2string(position);
    }
    /**
     * Registers first and sets isRegistered so detach unregisters exactly once. The close,
     * forward, rewind, position, duration and progress views are optional and null-checked, but
     * title, image and action are used without checks. Without a seek bar no poll is created.
     */
    public void attach(Context context, View root, MediaPlayerService service, PlayerVisibilityBroker visibilityBroker) {
        context.registerReceiver(this, new IntentFilter("news.audio.UpdateStatus"));
        isRegistered = true;
        this.visibilityBroker = visibilityBroker;
        title = root.findViewById(R.id.episode_title);
        artist = root.findViewById(R.id.series_title);
        image = root.findViewById(R.id.player_image);

        // One filter is shared by every control icon so they all take the same tint.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorPlayerCompactControls), PorterDuff.Mode.SRC_ATOP);
        action = root.findViewById(R.id.player_pause);
        action.setOnClickListener(view -> {
            // The click reads the live player state; in states other than the three handled here
            // (such as PREPARING or STOPPED) a tap does nothing.
            MediaPlayerWrapper.State state = service.getPlayer().getState();
            if (state == MediaPlayerWrapper.State.STARTED) {
                pause(view.getContext());
            }
            else if (state == MediaPlayerWrapper.State.PAUSED || state == MediaPlayerWrapper.State.COMPLETE) {
                resume(view.getContext());
            }
        });
        action.setColorFilter(filter);


        ImageView close = root.findViewById(R.id.player_close);
        if (close != null) {
            close.setOnClickListener(view -> stop(context));
            close.setColorFilter(filter);
        }

        ImageView forward = root.findViewById(R.id.forward);
        if (forward != null) {
            forward.setOnClickListener(view -> forward(context));
            forward.setColorFilter(filter);
        }

        ImageView rewind = root.findViewById(R.id.rewind);
        if (rewind != null) {
            rewind.setOnClickListener(view -> rewind(context));
            rewind.setColorFilter(filter);
        }

        position = root.findViewById(R.id.position);
        duration = root.findViewById(R.id.duration);
        progress = root.findViewById(R.id.progress);
        if (progress != null) {
            // A non-clickable seek bar is display-only: its padding is removed, and
            // onStopTrackingTouch below sends no seek for it.
            if (!progress.isClickable()) {
                progress.setPadding(0, 0, 0, 0);
            }
            progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                    if (position != null) {
                        position.setText(buildProgress(seekBar.getContext(), progressValue, seekBar.getMax()));
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (seekBar.isClickable()) {
                        seekPosition(context, seekBar.getProgress());
                    }
                }
            });
            // The poll stays bound to the player instance the service returned at attach time.
            updateProgress = new UpdateProgress(service.getPlayer());
        }

        // If an episode is already loaded, the UI is filled now instead of waiting for the next
        // broadcast; passing the service lets updateUi set the icon from isPlaying().
        if (service.getEpisode() != null) {
            updateUi(context, service.getSeries(), service.getEpisode(), service);
        }
    }
    /**
     * unregisterReceiver throws for a receiver that is not registered, so the flag lets detach be
     * called more than once.
     */
    public void detach(Context context) {
        if (isRegistered) {
            context.unregisterReceiver(this);
            isRegistered = false;
        }
        if (updateProgress != null) {
            updateProgress.pause();
        }
    }
    private void forward(Context context) {
        MediaControls.Remote.forward(context);
        send("Forward 15s");
    }

    /**
     * Shows the play icon, draws the final position once and then stops polling.
     */
    private void onComplete(Album series, Track episode) {
        action.setImageResource(R.drawable.player_play_full);
        if (updateProgress != null) {
            updateProgress.update();
            updateProgress.pause();
        }
    }

    /**
     * Passes a null service, so updateUi leaves the action icon as it is.
     */
    private void onInitialized(Context context, Album series, Track episode) {
        updateUi(context, series, episode, null);
    }

    private void onPause(Album series, Track episode) {
        action.setImageResource(R.drawable.player_play_full);
        if (updateProgress != null) {
            updateProgress.update();
            updateProgress.pause();
        }
    }

    private void onStart(Context context, Album series, Track episode) {
        action.setImageResource(R.drawable.pause_full);
        if (updateProgress != null) {
            updateProgress.resume();
        }
    }

    /**
     * Only hides the player; the progress poll is not paused here.
     */
    private void onStop(Context context, Album series, Track episode) {
        if (visibilityBroker != null) {
            visibilityBroker.hide();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both the episode and the series must be present in the intent, or the broadcast is
        // ignored.
        Track episode = MediaPlayerService.assign(intent, "episode", Track.class, null);
        Album series = MediaPlayerService.assign(intent, "series", Album.class, null);
        if (episode == null || series == null) {
            Logger.w("Invalid content");
        }
        else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The status is an ordinal into State.values(); a missing key reads as 0 and so
                // maps to the first constant, and out-of-range values are dropped.
                MediaPlayerWrapper.State[] states = MediaPlayerWrapper.State.values();
                int status = extras.getInt("status");
                if (status < 0 || status >= states.length) {
                    Logger.w("Invalid status: " + status);
                    return;
                }
                MediaPlayerWrapper.State state = states[status];
                Logger.i("Received status: %s", state.toString());

                // States not listed here cause no change.
                switch (state) {
                    case INITIALIZED:
                    case PREPARED:
                    case PREPARING:
                        onInitialized(context, series, episode);
                        break;
                    case STARTED:
                        onStart(context, series, episode);
                        break;
                    case COMPLETE:
                        onComplete(series, episode);
                        break;
                    case PAUSED:
                        onPause(series, episode);
                        break;
                    case STOPPED:
                        onStop(context, series, episode);
                        break;
                }
            } else {
                Logger.w("No extras.");
            }
        }
    }

    private void pause(Context context) {
        MediaControls.Remote.pause(context);
        send("Pause");
    }

    private void resume(Context context) {
        MediaControls.Remote.resume(context);
        send("Play");
    }

    private void rewind(Context context) {
        MediaControls.Remote.rewind(context);
        send("Back 15s");
    }

    public void setAnalyticsEventDispatcher(Event.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    private void seekPosition(Context context, int position) {
        MediaControls.Remote.seekPosition(context, position);
    }

    /**
     * Does nothing until setAnalyticsEventDispatcher has supplied a dispatcher; category and
     * action are fixed and only the label varies.
     */
    private void send(String label) {
        if (dispatcher != null) {
            dispatcher.dispatch(new Event( "Podcast Player", "Podcast Interaction", label));
        }
    }

    private void stop(Context context) {
        MediaControls.Remote.stop(context);
    }

    /**
     * Requires title and image from attach; artist is optional. Resuming the poll here starts
     * progress updates whenever an episode is shown.
     */
    private void updateUi(Context context, Album series, Track episode, MediaPlayerService service) {
        if (visibilityBroker != null) {
            visibilityBroker.show();
        }
        title.setText(episode.getTitle());
        ViewExtensionsKt.loadImageFromUrl(image, series.getImageUrl(), true);
        if (artist != null) {
            artist.setText(series.getTitle());
        }
        if (service != null) {
            action.setImageResource(service.getPlayer().isPlaying() ? R.drawable.pause_full : R.drawable.player_play_full);
        }
        if (updateProgress != null) {
            updateProgress.resume();
        }
    }
}
