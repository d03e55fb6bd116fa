/*
 * Resets the ad video player when playback finishes and tells the view's delegate that the ad
 * completed.
 */
package com.quadator.connatixplayersdk.internal.imasdk;

import android.media.MediaPlayer;

public final class IMAAdVideoViewCompletionListener implements MediaPlayer.OnCompletionListener {
    public final IMAAdVideoView videoView;

    public IMAAdVideoViewCompletionListener(IMAAdVideoView iMAAdVideoView) {
        this.videoView = iMAAdVideoView;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // reset returns the MediaPlayer to its idle state, so the view's surface holder is
        // attached again for later playback to render into.
        mediaPlayer.reset();
        mediaPlayer.setDisplay(this.videoView.getHolder());
        // The delegate lookup can yield null, and in that case no completion notice is sent.
        IMAAdVideoViewDelegate iMAAdVideoViewDelegate = (IMAAdVideoViewDelegate) this.videoView.getDelegate().get();
        if (iMAAdVideoViewDelegate != null) {
            iMAAdVideoViewDelegate.onAdCompleted();
        }
    }
}
