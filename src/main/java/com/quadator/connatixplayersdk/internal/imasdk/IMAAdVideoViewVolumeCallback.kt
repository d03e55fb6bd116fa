/*
 * Adapts a MediaPlayer into a volume callback that sets both channels to one level.
 */
package com.quadator.connatixplayersdk.internal.imasdk

import android.media.MediaPlayer

internal class IMAAdVideoViewVolumeCallback(val player: MediaPlayer): (Float)->Unit {
    override fun invoke(volume: Float) {
        player.setVolume(volume, volume)
    }
}
