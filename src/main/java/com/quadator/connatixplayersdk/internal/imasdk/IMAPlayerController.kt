/*
 * Drives one IMA ad identified by adId. Construction builds an ad display container from the
 * player container's UI view and video player, then an AdsLoader with error and loaded listeners
 * attached. handleAdEvent turns incoming commands into AdsManager calls (init, start, pause,
 * resume, skip, destroy) or into notices to the weakly held delegate. Outgoing events are
 * serialized to JSON in sendEvent before reaching the delegate. This class only ever sets
 * adsManager to null, so manager-backed commands do nothing until it is assigned elsewhere;
 * DESTROY_AD clears both the manager and the loader.
 */
package com.quadator.connatixplayersdk.internal.imasdk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.quadator.connatixplayersdk.internal.LogLevel
import com.quadator.connatixplayersdk.internal.Logger
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalAdEventType
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalGenericPayload
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalInitAdPayload
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalPayload
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalRequestAdPayload
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalResizeAdPayload
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalSetAdVolumePayload
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAPlayerAdEvent
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAPlayerAdEventType
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.AdsLoader
import java.lang.ref.WeakReference
import kotlinx.serialization.json.Json

internal class IMAPlayerController(
    context: Context,
    private val container: IMAPlayerContainer,
    @JvmField internal val adId: String,
    volume: Float
) : IMAPlayerContainerDelegate {
    /**
     * Held weakly so the controller does not keep its delegate alive; every delegate callback is
     * silently skipped once the referent is null.
     */
    var delegateRef: WeakReference<IMAPlayerControllerDelegate?> = WeakReference(null)

    /**
     * Follows the container's displayed state through onAdDisplayedChanged, is returned by
     * isPlaybackAllowed, and is forced to false by hideAdContainer.
     */
    private var adActive = false

    var adsLoader: AdsLoader? = null
    @JvmField var adsManager: AdsManager? = null

    init {
        val sdkFactory = ImaSdkFactory.getInstance()
        val imaSdkSettings = sdkFactory.createImaSdkSettings()
        val adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(container.adUIContainer, container.videoAdPlayer)
        val adsLoader = sdkFactory.createAdsLoader(
            context,
            imaSdkSettings,
            adDisplayContainer
        )
        this.adsLoader = adsLoader
        // Both listeners receive this controller and are registered during construction, so they
        // are in place before any requestAds call.
        adsLoader.addAdErrorListener(IMAPlayerAdErrorListener(this, 0))
        this.adsLoader?.addAdsLoadedListener(IMAPlayerAdsLoadedListener(this))
    }

    override fun onAdDisplayedChanged(isDisplayed: Boolean) {
        adActive = isDisplayed
    }

    override fun isPlaybackAllowed(): Boolean = adActive

    /**
     * A command whose payload is not the type expected for its event type is ignored without
     * logging. RESIZE, EXPAND and COLLAPSE only log.
     */
    fun handleAdEvent(event: IMAPlayerAdEvent) {
        when (event.type) {
            IMAPlayerAdEventType.REQUEST_AD -> {
                when (val payload = event.payload) {
                    is IMAExternalRequestAdPayload -> {
                        // The ad request goes to the delegate; requestAds is not called from here.
                        delegateRef.get()?.onRequestAd(payload.id, payload.url)
                    }

                    else -> {
                    }
                }
            }

            IMAPlayerAdEventType.INIT_AD -> {
                when (val payload = event.payload) {
                    is IMAExternalInitAdPayload -> {
                        val adsRenderingSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings()
                        // Uses default rendering settings; the payload is checked only for its
                        // type, and its fields are not read.
                        adsManager?.init(adsRenderingSettings)
                        Logger.log(LogLevel.ERROR, "IMAPlayerController", "IMA INIT AD for $adId")
                    }

                    else -> {
                    }
                }
            }

            IMAPlayerAdEventType.START_AD -> {
                adsManager?.start()
                Logger.log(LogLevel.ERROR, "IMAPlayerController", "IMA START AD for $adId")
            }

            IMAPlayerAdEventType.STOP_AD -> {
                // Stopping does not touch the AdsManager; it only reports STOP to the delegate,
                // tagged with this controller's adId.
                val payload = IMAExternalGenericPayload(adId)
                sendEvent(IMAExternalAdEventType.STOP, payload)
                Logger.log(LogLevel.ERROR, "IMAPlayerController", "IMA AD STOPPED FOR $adId")
            }

            IMAPlayerAdEventType.RESIZE_AD -> {
                when (val payload = event.payload) {
                    is IMAExternalResizeAdPayload -> {
                        Logger.log(LogLevel.ERROR, "IMAPlayerController", "IMA AD RESIZED FOR $adId")
                    }

                    else -> {
                    }
                }
            }

            IMAPlayerAdEventType.PAUSE_AD -> {
                adsManager?.pause()
                Logger.log(LogLevel.ERROR, "IMAPlayerController", "IMA AD PAUSED FOR $adId")
            }

            IMAPlayerAdEventType.RESUME_AD -> {
                adsManager?.resume()
                Logger.log(LogLevel.ERROR, "IMAPlayerController", "IMA AD RESUMED FOR $adId")
            }

            IMAPlayerAdEventType.EXPAND_AD -> {
                Logger.log(LogLevel.ERROR, "IMAPlayerController", "IMA AD EXPANDED FOR $adId")
            }

            IMAPlayerAdEventType.COLLAPSE_AD -> {
                Logger.log(LogLevel.ERROR, "IMAPlayerController", "IMA AD COLLAPSED FOR $adId")
            }

            IMAPlayerAdEventType.SKIP_AD -> {
                adsManager?.skip()
                Logger.log(LogLevel.ERROR, "IMAPlayerController", "IMA AD SKIPPED FOR $adId")
            }

            IMAPlayerAdEventType.DESTROY_AD -> {
                // Cleans up the container, then destroys the manager and releases the loader. Each
                // reference is nulled, so later manager commands and requests become no-ops.
                container.cleanup()
                adsManager?.destroy()
                adsManager = null
                adsLoader?.release()
                adsLoader = null
                // onAdDestroyed is reported only when the container's parent is a ViewGroup; that
                // parent is first removed from its own parent.
                val containerParent = container.parent
                if (containerParent is ViewGroup) {
                    (containerParent.parent as ViewGroup).removeView(containerParent)
                    delegateRef.get()?.onAdDestroyed(adId)
                }
                Logger.log(LogLevel.ERROR, "IMAPlayerController", "IMA DESTROY AD FOR $adId")
            }

            IMAPlayerAdEventType.SET_AD_VOLUME -> {
                when(val payload = event.payload) {
                    is IMAExternalSetAdVolumePayload -> {
                        val volume = payload.volume
                        // The volume is applied to the container, then echoed as VOLUME_CHANGE in
                        // a payload rebuilt with this controller's adId.
                        container.setVolume(volume)

                        val payload = IMAExternalSetAdVolumePayload(adId, volume)
                        sendEvent(IMAExternalAdEventType.VOLUME_CHANGE, payload)
                        Logger.log(LogLevel.ERROR, "IMAPlayerController", "IMA SET AD VOLUME FOR $adId")
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Encodes with the polymorphic IMAExternalPayload serializer. Any exception from encoding or
     * from the delegate is caught and discarded, so the event is dropped without notice.
     */
    fun sendEvent(
        type: IMAExternalAdEventType,
        payload: IMAExternalPayload
    ) {
        try {
            val payloadJson = Json.encodeToString(IMAExternalPayload.serializer(), payload)
            delegateRef.get()?.onAdEvent(type.eventName, payloadJson)
        } catch (e: Exception) {
        }
    }


    /**
     * Destroys any current manager before issuing the new request. If the loader was already
     * released by DESTROY_AD, no request is sent, but the log line is still written.
     */
    fun requestAds(adTagURL: String) {
        adsManager?.destroy()
        val adsRequest = ImaSdkFactory.getInstance().createAdsRequest()
        adsRequest.adTagUrl = adTagURL
        val adsLoader = adsLoader
        adsLoader?.requestAds(adsRequest)
        Logger.log(LogLevel.ERROR, "IMAPlayerController", "IMA AD REQUEST for $adId")
    }

    /**
     * Makes isPlaybackAllowed return false right away. The container's parent is hidden with GONE,
     * and the delegate is told only when that parent is a ViewGroup.
     */
    fun hideAdContainer() {
        adActive = false

        val containerParent = container.parent
        if (containerParent is ViewGroup) {
            containerParent.visibility = View.GONE
            delegateRef.get()?.onAdHidden(containerParent, adId)
        }
    }
}
