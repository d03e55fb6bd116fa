/*
 * Translates IMA ad events into the controller's external event types and forwards them with the
 * current ad id. Each event is logged, mapped through a switch on its enum position, filtered, and
 * then sent. A completed ad also triggers a STOP event and hides the ad container. LOADED and
 * AD_BREAK_FETCH_ERROR get separate handling afterwards: a log line, plus an AD_ERROR with code
 * 301 for fetch errors.
 */
package com.quadator.connatixplayersdk.internal.imasdk;

import com.quadator.connatixplayersdk.internal.LogLevel;
import com.quadator.connatixplayersdk.internal.Logger;
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalAdErrorPayload;
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalAdEventType;
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAExternalGenericPayload;
import com.google.ads.interactivemedia.v3.api.AdEvent;

public final class IMAPlayerAdEventListener implements AdEvent.AdEventListener {
    public final IMAPlayerController controller;

    public IMAPlayerAdEventListener(IMAPlayerController iMAPlayerController) {
        this.controller = iMAPlayerController;
    }

    @Override // com.google.ads.interactivemedia.v3.api.AdEvent.AdEventListener
    public final void onAdEvent(AdEvent adEvent) {
        IMAPlayerController iMAPlayerController = this.controller;
        String str = iMAPlayerController.adId;
        AdEvent.AdEventType eventType = adEvent.getType();
        // AD_PROGRESS is left out of the debug log because IMA fires it repeatedly while an ad
        // plays.
        if (eventType != AdEvent.AdEventType.AD_PROGRESS) {
            Logger.Companion.log(LogLevel.DEBUG, "IMAPlayerController", "IMA Event: " + eventType + " for " + str);
        }
        int controllerMapping = -1;
        // The switch keys on ordinal plus one, with -1 for a null type, so each case number
        // depends on the declaration order of AdEventType; for example ordinal 7 gives 8, which
        // maps to FIRST_QUARTILE.
        int externalMapping = eventType == null ? -1
                : eventType.ordinal() + 1;
        IMAExternalAdEventType errorType = IMAExternalAdEventType.AD_ERROR;
        IMAExternalAdEventType loadedType = IMAExternalAdEventType.LOADED;
        IMAExternalAdEventType mappedType = IMAExternalAdEventType.CLICK;
        switch (externalMapping) {
            case 1:
                mappedType = IMAExternalAdEventType.ALL_ADS_COMPLETED;
                break;
            case 2:
                mappedType = errorType;
                break;
            // Cases 3 and 18 keep the initial CLICK value, and any unlisted position yields null,
            // which the filter below drops.
            case 3:
            case 18:
                break;
            case 4:
                mappedType = IMAExternalAdEventType.COMPLETE;
                break;
            case 8:
                mappedType = IMAExternalAdEventType.FIRST_QUARTILE;
                break;
            case 9:
                mappedType = IMAExternalAdEventType.LOG;
                break;
            case 11:
                mappedType = IMAExternalAdEventType.MIDPOINT;
                break;
            case 12:
                mappedType = IMAExternalAdEventType.PAUSE;
                break;
            case 13:
                mappedType = IMAExternalAdEventType.RESUME;
                break;
            case 14:
                mappedType = IMAExternalAdEventType.SKIPPABLE_STATE_CHANGED;
                break;
            case 15:
                mappedType = IMAExternalAdEventType.SKIP;
                break;
            case 16:
                mappedType = IMAExternalAdEventType.START;
                break;
            case 20:
                mappedType = IMAExternalAdEventType.THIRD_QUARTILE;
                break;
            case 21:
                mappedType = loadedType;
                break;
            default:
                mappedType = null;
                break;
        }
        // Only mapped types other than AD_ERROR, LOADED, IMPRESSION and VOLUME_CHANGE are
        // forwarded here, so positions 2 and 21 never produce an event from this switch.
        if (mappedType != null && mappedType != errorType && mappedType != loadedType && mappedType != IMAExternalAdEventType.IMPRESSION && mappedType != IMAExternalAdEventType.VOLUME_CHANGE) {
            iMAPlayerController.sendEvent(mappedType, new IMAExternalGenericPayload(str));
            // A COMPLETED event is sent first under its mapped type and then again as STOP, after
            // which the container is hidden.
            if (eventType == AdEvent.AdEventType.COMPLETED) {
                IMAExternalGenericPayload stopPayload = new IMAExternalGenericPayload(str);
                iMAPlayerController.sendEvent(IMAExternalAdEventType.STOP, stopPayload);
                iMAPlayerController.hideAdContainer();
            }
        }
        if (eventType != null) {
            // LOADED maps to 1 and AD_BREAK_FETCH_ERROR maps to 3; everything else stays -1 and
            // returns without further work.
            controllerMapping = eventType == AdEvent.AdEventType.LOADED ? 1
                    : eventType == AdEvent.AdEventType.AD_BREAK_FETCH_ERROR ? 3 : -1;
        }
        LogLevel level = LogLevel.ERROR;
        if (controllerMapping != 1) {
            if (controllerMapping != 2) {
                if (controllerMapping != 3) {
                    return;
                }
                // A fetch error is reported as AD_ERROR with the fixed code 301 along with the ad
                // id.
                iMAPlayerController.sendEvent(errorType, new IMAExternalAdErrorPayload(str, 301));
                Logger.Companion.log(level, "IMAPlayerController", "IMA POSTBID AdsManager Ad Fetch error for ".concat(str));
            }
            return;
        }
        Logger.Companion.log(level, "IMAPlayerController", "IMA AD LOADED for ".concat(str));
    }
}
