/*
 * Enumerates twelve ad event types, each tied to a camelCase apiName string.
 */
package com.quadator.connatixplayersdk.internal.imasdk.models

internal enum class IMAPlayerAdEventType(val apiName: String) {
    REQUEST_AD("requestAd"),
    INIT_AD("initAd"),
    START_AD("startAd"),
    STOP_AD("stopAd"),
    RESIZE_AD("resizeAd"),
    PAUSE_AD("pauseAd"),
    RESUME_AD("resumeAd"),
    EXPAND_AD("expandAd"),
    COLLAPSE_AD("collapseAd"),
    SKIP_AD("skipAd"),
    SET_AD_VOLUME("setAdVolume"),
    DESTROY_AD("destroyAd");

    /**
     * Empty companion object, so extension functions can be declared on
     * IMAPlayerAdEventType.Companion.
     */
    companion object
}
