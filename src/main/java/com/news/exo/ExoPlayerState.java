/*
 * Playback snapshot that outlives a player: position in milliseconds, play-when-ready, mute flag
 * and a saved volume. ExoPlayerWrapper.prepare applies it and stop writes it back. The default
 * constructor means play from 0 once ready.
 */
package com.news.exo;

public final class ExoPlayerState {
    private long position;
    private boolean isMuted;
    private boolean whenReady;
    private float volume;

    public ExoPlayerState() {
        this(0, true);
    }

    ExoPlayerState(long position, boolean whenReady) {
        this.position = position;
        this.whenReady = whenReady;
        this.isMuted = false;
        // A volume of -1 means none saved, so prepare and unmute leave the player's volume
        // untouched.
        this.volume = -1.0f;
    }

    boolean getPlayWhenReady() {
        return this.whenReady;
    }

    public long getPosition() {
        return this.position;
    }

    float getVolume() {
        return this.volume;
    }

    boolean isMuted() {
        return this.isMuted;
    }

    ExoPlayerState setIsMuted(boolean value) {
        this.isMuted = value;
        return this;
    }

    ExoPlayerState setPlayWhenReady(boolean value) {
        this.whenReady = value;
        return this;
    }

    ExoPlayerState setPosition(long position) {
        this.position = position;
        return this;
    }

    ExoPlayerState setVolume(float volume) {
        this.volume = volume;
        return this;
    }
}
