/*
 * Handles MediaPlayer errors for the ad video view by reporting the ad as stopped to the view's
 * delegate.
 */
package com.quadator.connatixplayersdk.internal.imasdk;

import android.media.MediaPlayer;

public final class IMAAdVideoViewErrorListener implements MediaPlayer.OnErrorListener {
    public final IMAAdVideoView videoView;

    public IMAAdVideoViewErrorListener(IMAAdVideoView iMAAdVideoView) {
        this.videoView = iMAAdVideoView;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Error code -38 is swallowed without notifying the delegate.
        if (what != -38) {
            IMAAdVideoViewDelegate iMAAdVideoViewDelegate = (IMAAdVideoViewDelegate) this.videoView.getDelegate().get();
            if (iMAAdVideoViewDelegate != null) {
                iMAAdVideoViewDelegate.onAdStopped();
            }
            // Returning true on both paths marks the error as handled, so MediaPlayer does not go
            // on to call its completion listener.
            return true;
        }
        return true;
    }
}
