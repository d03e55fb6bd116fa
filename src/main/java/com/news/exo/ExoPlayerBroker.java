package com.news.exo;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.lorsavan.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shares one player among the video sessions of the app: the session that starts last gets it, the
 * one before is released. Positions of abandoned videos are kept, so a video resumes where it
 * stopped.
 */
public final class ExoPlayerBroker {

    /**
     * Lends the shared player to a session.
     */
    public interface PlayerLocker {
        SimpleExoPlayer lock(Context context, ExoPlayerSession session);
    }

    private static final ExoPlayerBroker INSTANCE = new ExoPlayerBroker();

    /**
     * Saved states by video id; they outlive sessions and are cleared only by reset.
     */
    private final Map<String, ExoPlayerState> states = new HashMap<>();
    /**
     * Weak keys let a dropped session be collected along with its entry.
     */
    private final Map<ExoPlayerSession, String> ids = new WeakHashMap<>();

    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private ExoPlayerSession owner;
    private String lastId;

    /**
     * Lending the player first abandons the current owner, which saves its position and releases
     * it. The player and track selector are built once, on the application context, so they hold
     * no activity.
     */
    private final PlayerLocker locker = (context, session) -> {
        if (owner != null && owner != session) abandonSession(owner);
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context.getApplicationContext())
                    .setTrackSelector(getTrackSelector(context))
                    .build();
        }
        owner = session;
        return player;
    };

    private ExoPlayerBroker() { }

    public static ExoPlayerBroker instance() {
        return INSTANCE;
    }

    private DefaultTrackSelector getTrackSelector(Context context) {
        if (trackSelector == null) trackSelector = new DefaultTrackSelector(context.getApplicationContext());
        return trackSelector;
    }

    public ExoPlayerSession createSession(Context context) {
        final ExoPlayerSession session = new ExoPlayerSession(context, locker, getTrackSelector(context));
        // A session is tied to the id of the last retrieveState call, so retrieveState must come
        // first; with no earlier call the session's position is never saved.
        if (lastId != null) ids.put(session, lastId);
        return session;
    }

    /**
     * The saved state of the video with this id, or a fresh one.
     */
    public ExoPlayerState retrieveState(String id) {
        lastId = id;
        final ExoPlayerState state = states.get(id);
        return state == null ? new ExoPlayerState() : state;
    }

    /**
     * Stops the session and keeps its position.
     */
    public void abandonSession(ExoPlayerSession session) {
        final String id = ids.get(session);
        // The position is saved whether or not the session owns the player; only the owner is
        // released.
        if (id != null) states.put(id, new ExoPlayerState(session.getPosition(), false));
        if (owner == session) {
            Logger.d("Abandoning session %s", session.getTitle());
            owner = null;
            session.release();
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Releases the shared player; the saved positions stay.
     */
    public void release() {
        // Abandoning first saves the owner's position before the player goes away.
        if (owner != null) abandonSession(owner);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Releases the shared player and forgets the saved positions.
     */
    public void reset() {
        release();
        states.clear();
        ids.clear();
        lastId = null;
    }
}
