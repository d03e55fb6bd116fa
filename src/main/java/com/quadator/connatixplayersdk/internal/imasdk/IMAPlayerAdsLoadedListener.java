/*
 * Handles the AdsLoader's result by storing the new AdsManager on the controller, announcing
 * REQUEST_SUCCESS with the ad id, and logging it. It then attaches error and event listeners to
 * that manager, so later ad activity flows back through the controller.
 */
package com.quadator.connatixplayersdk.internal.imasdk;

import com.quadator.connatixplayersdk.internal.LogLevel;
import com.quadator.connatixplayersdk.internal.Logger;
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalAdEventType;
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalGenericPayload;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.BaseManager;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;

public final class IMAPlayerAdsLoadedListener implements AdsLoader.AdsLoadedListener {
    public final IMAPlayerController controller;

    public IMAPlayerAdsLoadedListener(IMAPlayerController iMAPlayerController) {
        this.controller = iMAPlayerController;
    }

    @Override // com.google.ads.interactivemedia.v3.api.AdsLoader.AdsLoadedListener
    public final void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
        IMAPlayerController iMAPlayerController = this.controller;
        // Stored first because the listener registration below reads the manager back from this
        // controller field.
        iMAPlayerController.adsManager = adsManager;
        String adId = iMAPlayerController.adId;
        IMAExternalGenericPayload iMAExternalGenericPayload = new IMAExternalGenericPayload(adId);
        iMAPlayerController.sendEvent(IMAExternalAdEventType.REQUEST_SUCCESS, iMAExternalGenericPayload);
        Logger.Companion.log(LogLevel.ERROR, "IMAPlayerController", "IMA BID for ".concat(adId));
        // Each registration re-reads the field and is skipped when it is null.
        BaseManager baseManager = iMAPlayerController.adsManager;
        if (baseManager != null) {
            // Source 1 routes errors to the manager branch of IMAPlayerAdErrorListener, which logs
            // them as AdsManager errors.
            baseManager.addAdErrorListener(new IMAPlayerAdErrorListener(iMAPlayerController, 1));
        }
        BaseManager eventManager = iMAPlayerController.adsManager;
        if (eventManager == null) {
            return;
        }
        eventManager.addAdEventListener(new IMAPlayerAdEventListener(iMAPlayerController));
    }
}
