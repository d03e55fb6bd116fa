/*
 * Turns IMA ad errors into AD_ERROR events on the controller, hides the ad container and logs the
 * failure. The loader and manager paths do the same work and differ only in the log message. That
 * message names the error source, so the two can be told apart in logs.
 */
package com.quadator.connatixplayersdk.internal.imasdk;

import com.quadator.connatixplayersdk.internal.LogLevel;
import com.quadator.connatixplayersdk.internal.Logger;
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalAdErrorPayload;
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalAdEventType;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;

public final class IMAPlayerAdErrorListener implements AdErrorEvent.AdErrorListener {
    // 0: error reported by the AdsLoader, otherwise by the AdsManager
    public final int errorSource;
    public final IMAPlayerController controller;

    /**
     * IMAPlayerAdsLoadedListener passes 1 when it registers this listener on an AdsManager, and
     * any value other than 0 takes the manager branch.
     */
    public IMAPlayerAdErrorListener(IMAPlayerController iMAPlayerController, int i) {
        this.errorSource = i;
        this.controller = iMAPlayerController;
    }

    @Override // com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener
    public final void onAdError(AdErrorEvent adErrorEvent) {
        switch (this.errorSource) {
            case 0: {
                IMAPlayerController iMAPlayerController = this.controller;
                String adId = iMAPlayerController.adId;
                AdError adError = adErrorEvent.getError();
                // The payload pairs the controller's current ad id with IMA's numeric error code,
                // so receivers can tell which ad failed and why.
                IMAExternalAdErrorPayload iMAExternalAdErrorPayload = new IMAExternalAdErrorPayload(adId, adError.getErrorCodeNumber());
                iMAPlayerController.sendEvent(IMAExternalAdEventType.AD_ERROR, iMAExternalAdErrorPayload);
                iMAPlayerController.hideAdContainer();
                Logger.Companion.log(LogLevel.ERROR, "IMAPlayerController", "IMA PREBID or POSTBID AdsLoader Ad Error for " + adId + ": " + adError.getMessage());
                return;
            }
            default: {
                IMAPlayerController iMAPlayerController = this.controller;
                String adId = iMAPlayerController.adId;
                AdError adError = adErrorEvent.getError();
                IMAExternalAdErrorPayload iMAExternalAdErrorPayload = new IMAExternalAdErrorPayload(adId, adError.getErrorCodeNumber());
                iMAPlayerController.sendEvent(IMAExternalAdEventType.AD_ERROR, iMAExternalAdErrorPayload);
                iMAPlayerController.hideAdContainer();
                Logger.Companion.log(LogLevel.ERROR, "IMAPlayerController", "IMA POSTBID AdsManager Error for " + adId + ": " + adError.getMessage());
                return;
            }
        }
    }
}
