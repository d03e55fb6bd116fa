/*
 * Wraps an IMAAdVideoView and an overlaid FrameLayout for ad UI, and exposes a VideoAdPlayer for
 * the IMA SDK to drive. The SDK registers callbacks and queues AdMediaInfo through loadAd. playAd
 * starts or resumes the view and starts a 250 ms progress timer, which pauseAd and stopAd cancel.
 * Video view events go back to the SDK callbacks, always naming the first queued AdMediaInfo, and
 * only while the delegate allows playback. cleanup cancels the timer and empties both lists.
 */
package com.quadator.connatixplayersdk.internal.imasdk

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.quadator.connatixplayersdk.internal.LogLevel
import com.quadator.connatixplayersdk.internal.Logger
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

internal class IMAPlayerContainer(context: Context): RelativeLayout(context), IMAAdVideoViewDelegate {

    /**
     * Held weakly; when it is gone, canDispatchEvents returns false and most events are not
     * forwarded.
     */
    var delegate: WeakReference<IMAPlayerContainerDelegate?> = WeakReference(null)

    private var videoView: IMAAdVideoView? = null
    private var adUiContainer: FrameLayout? = null
    private var progressTimer: Timer? = null
    /**
     * Level in the 0 to 1 range that getVolume reports to IMA as a percentage, e.g. 0.5 gives 50.
     */
    private var currentVolume: Float = 1f
    var videoAdPlayer: VideoAdPlayer? = null
        private set

    /**
     * Queue of loaded ads: loadAd appends, stopAd removes, and every event uses the head. first()
     * throws on an empty list, and each handler catches and logs that per callback.
     */
    val adMediaInfos = ArrayList<AdMediaInfo>()
    private val callbacks = ArrayList<VideoAdPlayerCallback>()

    val adUIContainer: ViewGroup?
        get() = adUiContainer

    init {
        initViews()
    }

    private fun setAdDisplayed(value: Boolean) {
        delegate.get()?.onAdDisplayedChanged(value)
    }

    /**
     * Sends onResume for the head ad to each registered callback.
     */
    override fun onAdResumed() {
        if(canDispatchEvents()){
            callbacks.forEach {
                try {
                    it.onResume(adMediaInfos.first())
                } catch (e: Exception) {
                    Logger.log(LogLevel.ERROR, "IMAPlayerContainer", "IMA with no AdMediaInfo: ${e.message}")
                }
            }
        }
    }

    override fun onAdStopped() {
        if(canDispatchEvents()){
            callbacks.forEach {
                try {
                    it.onEnded(adMediaInfos.first())
                } catch (e: Exception) {
                    Logger.log(LogLevel.ERROR, "IMAPlayerContainer", "IMA with no AdMediaInfo: ${e.message}")
                }
            }
        }
    }

    override fun onAdPaused() {
        if(canDispatchEvents()){
            callbacks.forEach {
                try {
                    it.onPause(adMediaInfos.first())
                } catch (e: Exception) {
                    Logger.log(LogLevel.ERROR, "IMAPlayerContainer", "IMA with no AdMediaInfo: ${e.message}")
                }
            }
        }
    }

    override fun onAdStarted() {
        if(canDispatchEvents()){
            callbacks.forEach {
                try {
                    // Only reports a missing AdMediaInfo.
                    adMediaInfos.first()
                } catch (e: Exception) {
                    Logger.log(LogLevel.ERROR, "IMAPlayerContainer", "IMA with no AdMediaInfo: ${e.message}")
                }
            }
        }
    }

    /**
     * When playback is not allowed, callbacks get onContentComplete instead of onEnded.
     */
    override fun onAdCompleted() {
        if(canDispatchEvents()){
            callbacks.forEach {
                try {
                    it.onEnded(adMediaInfos.first())
                } catch (e: Exception) {
                    Logger.log(LogLevel.ERROR, "IMAPlayerContainer", "IMA with no AdMediaInfo: ${e.message}")
                }
            }
        }else{
            callbacks.forEach { it.onContentComplete()}
        }
    }

    private fun initViews(){

        setBackgroundColor(Color.BLACK)
        // Fills the container and centres the video view.
        val layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        layoutParams.addRule(CENTER_HORIZONTAL,TRUE)
        layoutParams.addRule(CENTER_VERTICAL,TRUE)

        videoView = IMAAdVideoView(context).also {
            // Points the view's events back at the onAd* handlers above.
            it.delegate = WeakReference(this)
        }

        videoView?.let {
            it.layoutParams = layoutParams
            addView(it)
        }

        // Added after the video view so the ad UI is drawn on top of it.
        adUiContainer = FrameLayout(context).also {
            val playConstraint = LayoutParams(MATCH_PARENT, MATCH_PARENT)
            it.layoutParams = playConstraint
            addView(it)
        }

        videoAdPlayer = object : VideoAdPlayer {
            override fun addCallback(callback: VideoAdPlayerCallback) {
                callbacks.add(callback)
            }
            override fun removeCallback(callback: VideoAdPlayerCallback) {
                callbacks.remove(callback)
            }
            override fun playAd(info: AdMediaInfo) {
                // Only one timer runs; calling playAd again while it exists adds no second one.
                if (progressTimer == null) {
                    progressTimer = Timer()
                    // On the Timer's background thread, after 250 ms and then every 250 ms, reads
                    // adProgress and sends it to each callback.
                    progressTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            callbacks.forEach { callback ->
                                videoAdPlayer?.adProgress?.let {
                                    try {
                                        callback.onAdProgress(adMediaInfos.first(), it)
                                    } catch (e: Exception) {
                                        Logger.log(LogLevel.ERROR, "IMAPlayerContainer", "IMA with no AdMediaInfo: ${e.message}")
                                    }
                                }
                            }
                        }
                    }, 250, 250)
                }

                // When playback is allowed, the view's resume reports onAdResumed; otherwise the
                // ad is marked displayed and started, and the view's onAdStarted is then not
                // forwarded.
                if (canDispatchEvents()){
                    videoView?.resume()
                } else {
                    setAdDisplayed(true)
                    videoView?.start()
                }
            }
            override fun pauseAd(info: AdMediaInfo) {
                progressTimer?.cancel()
                // Nulled because a cancelled Timer cannot be rescheduled, so the next playAd
                // builds a new one.
                progressTimer = null
                videoView?.pause()
            }
            override fun getAdProgress(): VideoProgressUpdate {
                val duration = this@IMAPlayerContainer.videoView?.duration ?: 0
                val position = this@IMAPlayerContainer.videoView?.currentPosition ?: 0
                // Position 5000 with duration 30000 gives VideoProgressUpdate(5000, 30000); a
                // duration of 0 or less, or playback not allowed, gives VIDEO_TIME_NOT_READY.
                return if (canDispatchEvents()) {
                    if (duration > 0) {
                        VideoProgressUpdate(position.toLong(), duration.toLong())
                    } else {
                        VideoProgressUpdate.VIDEO_TIME_NOT_READY
                    }
                } else {
                    VideoProgressUpdate.VIDEO_TIME_NOT_READY
                }
            }
            override fun stopAd(info: AdMediaInfo) {
                progressTimer?.cancel()
                progressTimer = null
                // Dropping this ad moves the head to the next loaded ad, so later events name that
                // one.
                adMediaInfos.remove(info)
                this@IMAPlayerContainer.videoView?.stopPlayback()
            }
            override fun loadAd(info: AdMediaInfo, podInfo: AdPodInfo) {
                adMediaInfos.add(info)
            }
            override fun getVolume(): Int {
                // Reports the stored level, not the device volume; 0.75 gives 75.
                return (currentVolume * 100).toInt()
            }
            override fun release() { }
        }
    }

    private fun canDispatchEvents(): Boolean {
        // Treats a missing delegate as not allowed.
        return delegate.get()?.isPlaybackAllowed() ?: false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Calls initViews again, so the fields then point at newly created views and a new
        // VideoAdPlayer.
        initViews()
    }

    /**
     * Stops the ad video and its progress polling and forgets the SDK's callbacks.
     */
    fun cleanup() {
        progressTimer?.cancel()
        progressTimer = null
        videoView?.stopPlayback()
        callbacks.clear()
        // With the queue empty, any later view events log an error instead of naming an old ad.
        adMediaInfos.clear()
    }

    fun setVolume(volume: Float) {
        // Stored before forwarding, so getVolume reflects it even while the video view defers
        // applying it.
        currentVolume = volume
        (videoView)?.setVolume(volume)
    }
}
