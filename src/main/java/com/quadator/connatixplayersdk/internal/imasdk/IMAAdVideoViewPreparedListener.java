package com.quadator.connatixplayersdk.internal.imasdk;

import android.media.MediaPlayer;

/**
 * Once the ad media is prepared, this starts playback muted and wires up info and volume handling.
 */
public final class IMAAdVideoViewPreparedListener implements MediaPlayer.OnPreparedListener {
    public final IMAAdVideoView videoView;

    public IMAAdVideoViewPreparedListener(IMAAdVideoView iMAAdVideoView) {
        this.videoView = iMAAdVideoView;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        int i = IMAAdVideoView.initialValue;
        // Every ad starts silent; volume can be changed later through volumeCallback.
        mediaPlayer.setVolume(0.0f, 0.0f);
        mediaPlayer.setOnInfoListener(new IMAAdVideoView$init$3$1(this.videoView));
        // This callback holds onto this specific player, so a later prepare replaces it.
        this.videoView.volumeCallback = new IMAAdVideoView$init$3$2(mediaPlayer);
    }
}
