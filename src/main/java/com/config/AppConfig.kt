/*
 * Extends com.selrator.config.AppConfig with app URLs and nested config objects for account, ads,
 * sponsorship and what's-new prompts. Every public property is read-only from outside and starts
 * as null.
 */
package com.config

class AppConfig: com.selrator.config.AppConfig() {
    var settings: SettingsConfig? = null
        private set
    private var reviewDialogThreshold: Int = 0
    var searchUrl: String? = null
        private set
    var searchKey: String? = null
        private set
    private var imageUrlBase: String? = null
    var hostedSiteServiceMenuUrl: String? = null
        private set
    private var yourNewsTopicsUrl: String? = null
    var whatsNewFeatureUrl: String? = null
        private set
    var account: AccountConfig? = null
        private set
    var whatsNew: WhatsNewConfig? = null
        private set
    var teadsAds: TeadsAds? = null
        private set
    var adsA9: AdsA9Config? = null
        private set
    var sponsoredBy: SponsoredByConfig? = null
        private set

    /**
     * Private with no accessor here, so only code inside AppConfig can read it.
     */
    private var sectionConfigs: List<SectionConfig>? = null

}
