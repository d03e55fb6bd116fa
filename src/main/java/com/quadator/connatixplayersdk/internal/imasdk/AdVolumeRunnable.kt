/*
 * Applies an ad volume when run, sending it to the view's volumeCallback if one is set, otherwise
 * to setVolume.
 */
package com.quadator.connatixplayersdk.internal.imasdk

internal class SetAdVolumeRunnable(
    val videoView: IMAAdVideoView,
    val volume: Float
) : Runnable {
    override fun run() {
        val volumeCallback = videoView.volumeCallback
        if (volumeCallback == null) {
            videoView.setVolume(volume)
        } else {
            volumeCallback(volume)
        }
    }
}
