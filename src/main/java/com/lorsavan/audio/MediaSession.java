/*
 * Holds a MediaSessionCompat that routes system transport controls to a MediaPlayerWrapper and
 * publishes the current track's title, artist, album and artwork. initialize must run before
 * update or getSession are useful, since updateMetaData dereferences the session. release drops
 * the session, after which isInitialized reports false until the next initialize.
 */
package com.lorsavan.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.lorsavan.R;

/**
 * A wrapper for MediaSessionCompat.
 */
final class MediaSession {
    private MediaSessionCompat session;

    /**
     * Requires an initialized session.
     */
    private void updateMetaData(final String title, final String artist, final String album,
                                final Bitmap artwork) {
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .build());
    }

    MediaSessionCompat getSession() {
        return session;
    }

    void initialize(final Context context, final MediaPlayerWrapper player, final Album album, final Track track) {
        session = new MediaSessionCompat(context, "AudioPlayer");
        session.setActive(true);
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Play maps to resume, so it continues from the stored position rather than recreating the
        // player.
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPause() {
                player.pause();
            }

            @Override
            public void onPlay() {
                player.resume();
            }

            @Override
            public void onSeekTo(long pos) {
                // The long position is narrowed to int milliseconds for the player.
                player.seekTo((int) pos);
            }

            @Override
            public void onStop() {
                player.stop();
            }
        });
        // Publishes metadata right away so controls show the track without a separate update call.
        update(context, album, track);
    }

    boolean isInitialized() {
        return session != null;
    }

    void release() {
        if (session != null) {
            session.release();
            session = null;
        }
    }

    void update(final Context context, final Album album, final Track track) {
        // Both track and album are required or nothing is published; the artwork is always the
        // notification icon, decoded again on each update.
        if (track != null && album != null)
            updateMetaData(track.getTitle(), album.getArtist(), album.getTitle(),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification));
    }
}
