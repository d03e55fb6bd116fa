/*
 * Holds ad settings whose setters are private, so other code can only read them: on/off flags, an
 * ad unit id, paragraph spacing, a per-article ad limit and default parameter maps. @Keep stops
 * code shrinkers from removing or renaming the class.
 */
package com.evrerel.adsinf

import androidx.annotation.Keep

/**
 * Ads config class
 */
@Keep
class AdsConfig {

    var enabled: Boolean = false
        private set
    val enableHeaderAdInArticles: Boolean? = false
    val enableInlineFooterAdInArticles: Boolean? = false
    var adUnitId: String? = null
        private set
    var minTextParagraphsForFirstAd: Int = 0
        private set
    var minTextParagraphsBetweenAds: Int = 0
        private set
    var maxNumberOfAdsPerArticle: Int = 0
        private set
    var defaultArticlesAdSlotParams: List<Map<String, String>>? = null
        private set
    var defaultSectionsAdSlotParams: List<Map<String, String>>? = null
        private set
    var defaultCommonAdParams: Map<String, String>? = null
        private set
    var defaultArticlesAdParams: Map<String, String>? = null
        private set
    var defaultSectionsAdParams: Map<String, String>? = null
        private set
    /**
     * Each inner list holds the sizes for one index. AdsUtil.getListAt and AdsUtil.fitsScreen look
     * them up by that index.
     */
    var articlesAdSizes: List<List<AdDimension>>? = null
        private set
    var sectionFrontsAdSizes: List<List<AdDimension>>? = null
        private set
    var positionsMappings: List<PositionsMappings>? = null
        private set

}
