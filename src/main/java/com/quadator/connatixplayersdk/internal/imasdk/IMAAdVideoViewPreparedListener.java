/*
 * Sets up a prepared ad player: it starts muted, gets an info listener for the same view, and
 * gives the view a callback that sets its volume.
 */
package com.quadator.connatixplayersdk.internal.imasdk;

import android.media.MediaPlayer;

public final class IMAAdVideoViewPreparedListener implements MediaPlayer.OnPreparedListener {
    public final IMAAdVideoView videoView;

    public IMAAdVideoViewPreparedListener(IMAAdVideoView iMAAdVideoView) {
        this.videoView = iMAAdVideoView;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setVolume(0.0f, 0.0f);
        mediaPlayer.setOnInfoListener(new IMAAdVideoViewInfoListener(this.videoView));
        // The callback applies one level to both the left and right channels, and it returns Unit
        // because the view expects a Kotlin function value.
        this.videoView.setVolumeCallback(volume -> {
            mediaPlayer.setVolume(volume, volume);
            return kotlin.Unit.INSTANCE;
        });
    }
}
