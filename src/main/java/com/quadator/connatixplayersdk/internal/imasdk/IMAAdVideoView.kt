/*
 * Hosts ad video in a VideoView that starts transparent and reports start, pause and resume to a
 * weakly held IMAAdVideoViewDelegate. The init block wires its own completion, error and prepared
 * listeners, and the public setters for completion and error throw, so those two cannot be
 * replaced. Volume goes through volumeCallback once it is set; until then setVolume posts a
 * SetAdVolumeRunnable to the main looper after 200 ms.
 */
package com.quadator.connatixplayersdk.internal.imasdk

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.widget.VideoView
import java.lang.ref.WeakReference

internal class IMAAdVideoView(context: Context) : VideoView(context) {

    /**
     * Held weakly so this view does not keep its owner alive; once the owner is gone, get()
     * returns null and events are dropped.
     */
    var delegate: WeakReference<IMAAdVideoViewDelegate> = WeakReference(null)

    var volumeCallback: ((Float) -> Unit)? = null

    /**
     * Music stream volume as a percentage of its maximum, e.g. 7 of 15 gives 46; it is 0 if there
     * is no AudioManager or the maximum is 0.
     */
    val volume: Int
        get() {
            var ret = 0
            (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.let { audioManager ->
                val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toDouble()
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toDouble()
                if (maxVolume > 0) {
                    ret = ((currentVolume / maxVolume) * 100).toInt()
                }
            }
            return ret
        }

    init {
        // Stays invisible until IMAAdVideoViewInfoListener sets alpha to 1.
        alpha = 0f

        // Calls super directly because the overrides below always throw.
        super.setOnCompletionListener(IMAAdVideoViewCompletionListener(this))
        super.setOnErrorListener(IMAAdVideoViewErrorListener(this))
        setOnPreparedListener(IMAAdVideoViewPreparedListener(this))
    }

    override fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener?) {
        throw UnsupportedOperationException()
    }

    override fun setOnErrorListener(listener: MediaPlayer.OnErrorListener?) {
        throw UnsupportedOperationException()
    }

    fun setVolume(volume: Float) {
        volumeCallback?.let {
             it.invoke(volume)
        } ?: run {
            // The player is not prepared yet; try again shortly.
            Handler(Looper.getMainLooper()).postDelayed(SetAdVolumeRunnable(this, volume), 200L)
        }
    }

    override fun start() {
        super.start()
        this.delegate.get()?.onAdStarted()
    }

    override fun pause() {
        super.pause()
        this.delegate.get()?.onAdPaused()
    }

    /**
     * Uses super.start and reports onAdResumed rather than onAdStarted, so the delegate can tell a
     * resume from a first start.
     */
    override fun resume() {
        super.start()
        this.delegate.get()?.onAdResumed()
    }

}
