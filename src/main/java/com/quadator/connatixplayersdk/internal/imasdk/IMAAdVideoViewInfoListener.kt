/*
 * Makes the ad video view visible when the media player reports info code 3.
 */
package com.quadator.connatixplayersdk.internal.imasdk

import android.media.MediaPlayer

internal class IMAAdVideoViewInfoListener(val videoView: IMAAdVideoView) : MediaPlayer.OnInfoListener {
    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // Only code 3 is reported as handled; every other code returns false.
        if (what == 3) {
            videoView.alpha = 1f
            return true
        }
        return false
    }
}
