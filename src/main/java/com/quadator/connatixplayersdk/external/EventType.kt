/*
 * Enumerates player events, each paired with a fixed event name string that mostly mirrors the
 * enum name in camel case, with the exceptions noted below.
 */
package com.quadator.connatixplayersdk.external

enum class EventType(val eventName: String) {
    READY("ready"),
    AD_CLICK("adClick"),
    AD_PLAY("adPlay"),
    AD_PAUSE("adPause"),
    AD_IMPRESSION("adImpression"),
    AD_COMPLETED_25("adCompleted25"),
    AD_COMPLETED_50("adCompleted50"),
    AD_COMPLETED_75("adCompleted75"),
    AD_COMPLETED_100("adCompleted100"),
    AD_SKIPPED("adSkipped"),
    AD_STOPPED("adStopped"),
    AD_COMPANION("adCompanion"),
    VIDEO_STARTED("videoStarted"),
    VIDEO_COMPLETED_25("videoCompleted25"),
    VIDEO_COMPLETED_50("videoCompleted50"),
    VIDEO_COMPLETED_75("videoCompleted75"),
    VIDEO_COMPLETED_100("videoCompleted100"),
    IS_VIEWABLE("isViewable"),
    SESSION_IN_VIEW("sessionInView"),
    /**
     * Unlike its neighbours, this name starts with a capital letter, so any comparison against the
     * string must keep that case.
     */
    OMID_VIEWABILITY_THRESHOLD("OmidViewabilityThreshold"),
    OMID_AD_SESSION_START("omidAdSessionStart"),
    OMID_AD_SESSION_FINISH("omidAdSessionFinish"),
    PLAY("play"),
    PAUSE("pause"),
    VOLUME_CHANGED("volumeChanged"),
    FULLSCREEN_CHANGED("fullscreenChanged"),
    QUALITY_CHANGED("qualityChanged"),
    SUBTITLES_VISIBILITY_CHANGED("subtitlesVisibilityChanged"),
    PLAYER_CLICKED("playerClicked"),
    SETUP_ERROR("setupError"),
    PLAY_ERROR("playError"),
    AD_ERROR("adError"),
    CONTENT_START("contentStart"),
    CHANGE_SLIDE("changeSlide"),
    CONTENT_COMPLETE("contentComplete"),
    PROGRESS_BAR_ITEM_CLICKED("progressBarItemClicked"),
    /**
     * The enum name and its string differ here: the string has no Clicked suffix.
     */
    CALL_TO_ACTION_CLICKED("callToAction"),
    BRANDING_CLICKED("brandingClicked"),
    LAYOUT_CHANGED("layoutChanged");

    /**
     * Empty; it lets extension functions be declared on EventType.Companion.
     */
    companion object
}
