/*
 * Groups an app's settings into one value whose properties are all nullable. Some properties are
 * nested model types, such as the HelperScreen list, Theme, TrackingSystemConfigs and CmpConsent.
 * Others are loosely typed as Any, star-projected lists or maps, so readers must cast them.
 */
package com.sollario.configlib.model

/**
 * Every parameter defaults to null, so App() builds with no arguments and callers name only the
 * fields they have. cmpConsent is the only var, so it alone can be reassigned after construction.
 * Because the data-class equals and hashCode read it, reassigning it changes the equality and hash
 * of an instance already used as a set element or map key.
 */
data class App(
    val accountGuid: String? = null,
    val appLogo: String? = null,
    val backgroundColor: String? = null,
    val customiseTopicsOnLaunch: Boolean? = null,
    val dateTimeFormat: String? = null,
    val demo: Boolean? = null,
    val flatplanGuid: String? = null,
    val guid: String? = null,
    val helperScreens: List<HelperScreen>? = null,
    val hideFabIcon: Boolean? = null,
    val name: String? = null,
    val openMode: String? = null,
    val copyright: String? = null,
    val overridePrintButtonHide: Boolean? = null,
    val overrideShareButtonHide: Boolean? = null,
    val phoneType: String? = null,
    val platforms: List<*>? = null,
    val psreaderApiKey: String? = null,
    val readerSkin: String? = null,
    val readerType: String? = null,
    val removeNewLines: Boolean? = null,
    val shortname: String? = null,
    val splashUrl: String? = null,
    val tabletType: String? = null,
    val theme: Theme? = null,
    val tracking: TrackingSystemConfigs? = null,
    val version: String? = null,
    val watermarkURL: String? = null,
    val keys: HashMap<*, *>? = null,
    var cmpConsent: CmpConsent? = null,
    val consentElements: Any? = null,
    val entitlements: Map<*, *>? = null,
    val contentAccessLevel: Any? = null,
    val popOverArticleMessageTemplate: String? = null,
    val shareEditionPageMessageTemplate: String? = null,
    val appStoreLink: String? = null
)
