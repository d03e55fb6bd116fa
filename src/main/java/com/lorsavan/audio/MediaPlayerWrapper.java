/*
 * Drives one Android MediaPlayer through its lifecycle for a single track and reports every state
 * change, with the current track, to an optional listener. create() builds a fresh player,
 * registers this object for all player callbacks, adds an optional User-Agent header and prepares
 * asynchronously; onPrepared then starts playback. pause, resume, stop and seekTo act on the
 * current player, and resumePosition records where a pause or a paused seek left off so that
 * resume continues there. When audio focus is requested, this object is registered as the focus
 * listener: focus loss pauses, ducking lowers the volume, and regaining focus recreates or
 * restarts the player.
 */
package com.lorsavan.audio;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.lorsavan.utils.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A wrapper for Android's MediaPlayer. Important to use for Audio.
 */
public final class MediaPlayerWrapper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {
    /** Type: (String) */
    private static final String USER_AGENT = "User-Agent";
    /**
     * May be null, in which case setState only logs.
     */
    private final OnStateChangedListener listener;
    private final Context context;
    private MediaPlayer mediaPlayer;
    private State state = State.IDLE;
    /**
     * Assigned in create only after the URL check passes, so an invalid URL keeps the previous
     * track; focus regain uses it to rebuild a destroyed player.
     */
    private Track track;
    /** Start/Resume position */
    private int resumePosition = 0;
    /**
     * Set by requestAudioFocus; until then removeAudioFocus returns without doing anything.
     */
    private AudioManager audioManager;
    /**
     * Read only inside create, so a new agent affects the next create call, not the current
     * stream.
     */
    private String userAgent;

    MediaPlayerWrapper(Context context, OnStateChangedListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Notifies synchronously with the current track field, so the IDLE sent at the start of create
     * still carries the previous track, or null.
     */
    private void setState(State state) {
        this.state = state;
        Logger.d("New state: %s", state);
        if (listener != null)
            listener.onStateChanged(track, state);
    }

    private void setVolume(float volumeLeft, float volumeRight) {
        mediaPlayer.setVolume(volumeLeft, volumeRight);
    }

    /**
     * Does nothing without a player or while already playing; reached from onPrepared and on focus
     * gain.
     */
    private void start() {
        Logger.i("Starting..");
        if (mediaPlayer == null) {
            Logger.w("Player is invalid.");
            return;
        }
        if (mediaPlayer.isPlaying()) {
            Logger.w("Player is already playing.");
            return;
        }
        mediaPlayer.start();
        setState(State.STARTED);
        Logger.i("Started.");
    }

    /**
     * Creates the media player.
     *
     * @param track - The track.
     */
    public void create(Track track) {
        // IDLE is reported before validation, so an invalid URL gives the listener IDLE followed
        // by ERROR.
        setState(State.IDLE);
        String url = track.getUrl();
        if (url == null || url.isEmpty()) {
            setState(State.ERROR);
            Logger.w("Invalid url.");
            return;
        }
        Logger.i("url: %s", url);
        this.track = track;

        // Init player
        if (mediaPlayer != null)
            mediaPlayer.release();
        // The old player is released first so only one native player is held at a time.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);
        // reset puts the new player in its Idle state before the stream type and data source are
        // set.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Set the data source
        try {
            final Map<String, String> headers;
            // The header map exists only for a non-empty agent; otherwise null headers are passed.
            if (userAgent != null && !userAgent.isEmpty()) {
                headers = new HashMap<>();
                headers.put(USER_AGENT, userAgent);
                Logger.d("User agent is set to %s", userAgent);
            } else headers = null;
            mediaPlayer.setDataSource(context, Uri.parse(url), headers);
            // INITIALIZED and PREPARING are reported back to back; PREPARED comes later through
            // onPrepared.
            setState(State.INITIALIZED);
            mediaPlayer.prepareAsync(); // prepare async to not block main thread
            setState(State.PREPARING);
            Logger.i("Created.");
        } catch (IOException e) {
            Logger.e(e);
            // The new player stays in mediaPlayer, so a later destroy still releases it.
            setState(State.ERROR);
        }
    }

    /**
     * A second call finds a null player and returns, so calling it again has no further effect. A
     * destroyed player can be rebuilt on focus gain from the stored track.
     */
    void destroy() {
        Logger.i("Destroying player..");
        if (mediaPlayer == null) {
            Logger.i("Already destroyed.");
            return;
        }
        if (mediaPlayer.isPlaying()) {
            Logger.i("Need to stop player.");
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
        setState(State.RELEASED);
        Logger.i("Player released.");
    }

    /**
     * Requires a live player; there is no null check here or in getDuration.
     */
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public State getState() {
        return state;
    }

    /**
     * Answers from the recorded state, not the player, so it is true only after pause() ran.
     */
    public boolean isPaused() {
        return mediaPlayer != null && state == State.PAUSED;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: {
                // Without a player, the stored track is rebuilt and starts after preparation;
                // otherwise a paused or stopped player is started in place.
                if (mediaPlayer == null && track != null)
                    create(track);
                else if (!isPlaying())
                    start();
                // With a freshly created player this still sets volume before preparation
                // finishes; with a failed create() the player may be null here, and the volume is
                // then left alone.
                if (mediaPlayer != null)
                    setVolume(1.f, 1.f);
            }
            break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Permanent and transient loss both pause and keep the player, so a later gain
                // resumes through start().
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking only lowers a playing stream; the next gain restores full volume.
                if (isPlaying())
                    setVolume(0.1f, 0.1f);
                break;
        }
    }

    /**
     * Logs the buffering progress.
     *
     * @param mp      - The player.
     * @param percent - The percent.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.d("%d%%", percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Cleared so that a later resume seeks to the start.
        resumePosition = 0;
        Logger.i("Playback completed.");
        setState(State.COMPLETE);
        // The listener sees COMPLETE and then STOPPED. This is also reached after onError, which
        // returns false.
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Invoked when there has been an error during an asynchronous operation
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Logger.e("MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK: " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Logger.e("MEDIA ERROR SERVER DIED: " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Logger.e("MEDIA ERROR UNKNOWN: " + extra);
                break;
        }
        // ERROR is reported for every code, including ones the switch does not log.
        setState(State.ERROR);
        // true if the method handled the error, false if it didn't. Returning false, or not having an OnErrorListener at all, will cause the OnCompletionListener to be called.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Invoked to communicate some info
        // Returns true if the method handled the info, false if it didn't. Returning false, or not having an OnInfoListener at all, will cause the info to be discarded.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(State.PREPARED);
        Logger.i("Player prepared.");
        // Starting here means create alone leads to playback once preparation finishes.
        start();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.i("Done.");
        // A seek while paused stores the new position for resume. Re-sending the unchanged state
        // lets the listener refresh, for example its position display.
        if (!mp.isPlaying()) {
            resumePosition = mp.getCurrentPosition();
            setState(state);
        }
    }

    void pause() {
        Logger.i("Pausing..");
        if (mediaPlayer == null) {
            Logger.w("Player is invalid.");
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            Logger.w("Player is not playing.");
            return;
        }
        mediaPlayer.pause();
        setState(State.PAUSED);
        // Read after pausing; for example, a pause at 42000 ms makes resume seek to 42000.
        resumePosition = mediaPlayer.getCurrentPosition();
        Logger.i("Paused at %dms", resumePosition);
    }

    void removeAudioFocus() {
        if (audioManager == null)
            return;
        int result = audioManager.abandonAudioFocus(this);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED)
            Logger.w("Can't remove audio focus.");
    }

    boolean requestAudioFocus(final Service service) {
        // Stored so that removeAudioFocus can later abandon focus with the same manager.
        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null)
            return false;
        // Request audio focus for playback
        int result = audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        // A failed or delayed grant both give false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void reset() {
        Logger.i("Resetting..");
        // The state field is not changed here, so listeners are not told about the reset.
        if (mediaPlayer != null)
            mediaPlayer.reset();
        Logger.i("Reset.");
    }

    void resume() {
        Logger.i("Resuming..");
        if (mediaPlayer == null) {
            Logger.w("Player is invalid.");
            return;
        }
        if (mediaPlayer.isPlaying()) {
            Logger.w("Player is already playing.");
            return;
        }
        // Seeks before starting; after completion resumePosition is 0, so playback restarts from
        // the beginning.
        mediaPlayer.seekTo(resumePosition);
        mediaPlayer.start();
        setState(State.STARTED);
        Logger.i("Resumed at %dms", resumePosition);
    }

    void seekTo(int msec) {
        // Requires a live player; completion arrives through onSeekComplete.
        mediaPlayer.seekTo(msec);
    }

    /**
     * Sets user agent, sent as a header when loading the data source.
     *
     * @param agent - Type: (String)
     */
    public void setUserAgent(final String agent) {
        this.userAgent = agent;
    }

    void stop() {
        Logger.i("Stopping..");
        if (mediaPlayer == null) {
            Logger.w("Player is invalid.");
            return;
        }
        // A player that is not playing is only logged; stop is still called and STOPPED reported.
        if (!mediaPlayer.isPlaying()) {
            Logger.w("Player is already stopped.");
        }
        mediaPlayer.stop();
        setState(State.STOPPED);
        Logger.i("Stopped.");
    }

    public enum State {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, STOPPED, PAUSED, COMPLETE, ERROR, RELEASED
    }

    public interface OnStateChangedListener {
        void onStateChanged(Track track, State state);
    }
}
