/*
 * Gives each kind of section item its own string key and makes that key, not the constant name,
 * the text the enum prints as; every constant's key is distinct.
 */
package com.evrerel.flagship.features.sections.model

enum class ItemType(private val serializedName: String) {

    BREAKING_NEWS("page/breaking-news-bar"),
    LIVE_VIDEO("posttv/live-main"),
    LIVE_VIDEO_BAR(
            "posttv/live-bar"),
    COLUMN("column"),
    CHAIN("chain"),
    LIVE_BLOG("prime-time/promo"),
    LIVE_IMAGE("live-image"),
    SCOREBOARD(
            "sports/scoreboard"),

    BANNER("banner"),
    AD_BIG_BOX("ad_bigbox"),
    AD_NATIVE("ad_native"),

    HOMEPAGE_STORY("homepage/story"),
    HOMEPAGE_STORY_CARD("homepage/card"),
    STORY_LIST(
            "section/story-list"),
    FEED_METHODE("feed/methode"),
    STORY_LIST_STORY("section/story-list/story"),

    AD_STORY_LIST("ad/story-list"),

    SUPPRESSED("suppressed"),

    DYNAMIC("dynamic_view"),

    OLYMPICS_MEDALS("olympics/medals");

    /**
     * Returns the key, so STORY_LIST prints as "section/story-list", yet
     * valueOf("section/story-list") would still throw, since valueOf and name use the constant
     * name.
     */
    override fun toString(): String {
        return serializedName
    }
}
