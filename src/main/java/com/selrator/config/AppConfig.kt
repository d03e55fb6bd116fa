/*
 * Holds the app's configuration: ads, sections, image sizes, version info, auth, notifications,
 * paywall, flags and service URLs. Most values sit behind private setters or plain getter
 * functions, so other code only reads them. Three methods turn stored values into choices for the
 * current device. getClosestScreenConfig picks an image config from the display's pixels,
 * getScreenSize maps the screen's width in inches to a ScreenSize, and getOfflineViewResId maps a
 * slot's first ad size to a bundled drawable. The first two sort their stored arrays in place, so
 * every later reader sees the sorted order.
 */
package com.selrator.config

import android.content.Context
import androidx.annotation.Keep
import com.dorbeza.R
import com.google.gson.annotations.SerializedName
import com.main.paywall.PaywallConfig
import com.selrator.utils.Utils
import com.evrerel.adsinf.AdDimension
import com.evrerel.adsinf.AdsConfig
import com.evrerel.adsinf.InterstitialAdsConfig
import com.evrerel.android.commons.config.BaseConfig
import com.evrerel.flagship.content.notifications.SubscriptionTopicModel
import com.evrerel.flagship.features.sections.model.ScreenSize
import com.evrerel.flagship.features.viewModel.GameModel
import com.evrerel.flagship.features.viewModel.GamesTrendingModel
import java.util.Arrays
import kotlin.math.max
import kotlin.math.min

@Keep
open class AppConfig : BaseConfig() {

    val gaType: String? = "tribune"
    val accountDeletionUrl: String? = ""

    var searchId: String? = null
        private set
    private var ElriFenTenantUrl: String? = null
    var version: Int = 0
        private set
    val useEntitlerForSubscriptionCreation: Boolean? = false


    // Live blog polling configuration
    val enableLiveBlogPolling: Boolean? = useEntitlerForSubscriptionCreation
    val liveBlogPollingInterval: Int = -1

    var articles: Articles? = null
        private set

    private var imageServiceUrl: String? = null
        private set
    private var imageServiceKey: String? = null
        private set

    var ads: AdsConfig? = null
        get() = field
        private set

    var interstitialAds: InterstitialAdsConfig? = null
        get() = field
        private set

    var footerAd: AdsConfig? = null
        get() = field
        private set

    /**
     * Deprecated, yet getScreenSize still reads it ahead of sections whenever it is non-null.
     */
    @Deprecated("")
    var sectionFronts: SectionFronts? = null
        get() = field
        private set

    var sections: SectionFronts? = null
        get() = field
        private set

    var imageConfigs: Array<ImageConfig>? = null
        private set


    /**
     * Read only through appStoreLink, packageName and versionCode below, which give an empty
     * string or 0 when it or its field is null.
     */
    private var versionConfig: VersionConfig? = null

    class VersionConfig {
        var appStoreLink: String? = null
            get() = field
            private set
        var packageName: String? = null
            get() = field
            private set
        var versionCode: Int = 0
            private set
    }

    val appStoreLink: String
        get() = versionConfig?.appStoreLink ?: ""

    val packageName: String
        get() = versionConfig?.packageName ?: ""

    val versionCode: Int
        get() = versionConfig?.versionCode ?: 0

    var gamesTrending: GamesTrendingModel? = null
        private set

    var puzzmoGamesURL: String? = null
        private set
    private var games: List<GameModel>? = null

    private var isSollaRio: Boolean = false

    val sollaRioPubID: String = ""
    val sollaRioShortCode: String = ""

    val yourNewsURL: String = ""

    var auth0: Auth0Config? = null
        private set

    var type: String? = null
        private set

    private var isVelsarix: Boolean = false

    private var velsarixKey: String ?= null

    private var pushTopics: List<SubscriptionTopicModel>? = null

    private var isPhone: Boolean = false

    var authType: String? = null
        private set

    val isLoginEnabled: Boolean = true

    var siteServiceMenuUrl: String ?= null

    var siteServiceBarUrl: String ?= null

    var siteServiceV2MenuUrl: String ?= null

    var siteServiceV2BarUrl: String ?= null

    var settingsConfigUrl: String ?= null

    var settingsOfflineConfigUrl: String ?= null

    var isWordPress: Boolean = false
        private set

    var siteServiceUrl: String ?= null
        private set

    var isTrinityOn: Boolean = false
        private set

    /**
     * Filled once at construction from Utils.getDefaultBottomNavTabs(); this class has no setter
     * for it.
     */
    val bottomNavTabs: List<BottomNavTabsModel> = Utils.getDefaultBottomNavTabs()

    var notifications: Notifications? = null
        private set

    var paywall: PaywallConfig? = null
        private set

    private var webviewToken: WebviewToken? = null

    private var readIndicatorExpiry: ReadIndicatorExpiry? = null

    private var sendElrifenEmailAndUserID: Boolean = false

    val elrifenStoreId: String = ""

    var videoAdTagUrl: String? = null
        private set

    /**
     * Returns null for a null or empty imageConfigs. Otherwise it returns the first config, in
     * ascending imgHeight order, whose shorter side exceeds the display's longer side, or the
     * lowest-height config if none does. Example: on a 1080x2340 display, configs of 800x600,
     * 1600x1200 and 3000x2500 have shorter sides 600, 1200 and 2500, so 3000x2500 wins because
     * 2500 > 2340.
     */
    fun getClosestScreenConfig(context: Context): ImageConfig? {
        // Size up.
        if (imageConfigs == null || imageConfigs!!.isEmpty()) {
            return null
        }

        // Sorts the stored array itself, so imageConfigs keeps this imgHeight order afterwards.
        if (imageConfigs!!.size > 1) {
            imageConfigs!!.sortBy { it.imgHeight }
        }

        val preferred = context.resources.displayMetrics
        val largest = max(preferred.widthPixels, preferred.heightPixels)
        // Fallback when no config is large enough; after the sort this is the config with the
        // smallest imgHeight.
        var useMe = imageConfigs!!.first()

        for (imageConfig in imageConfigs!!) {
            // The image's shorter side must beat the display's longer side, so the chosen image
            // covers the screen in either orientation.
            val curSize = min(
                imageConfig.imgWidth,
                imageConfig.imgHeight
            )
            if (curSize > largest) {
                useMe = imageConfig
                break
            }
        }
        return useMe
    }

    /**
     * Returns drawable resource id for offline image ad.
     * @param adSizesMN adSizes configured. 1st index is slotPos, 2nd index adsize
     * @param slotPos ad slot to be displayed
     * @param isArticle not used here
     * @return drawable resource for adSizes[slotPos][0]
     */
    open fun getOfflineViewResId(
        adSizesMN: List<List<AdDimension>>,
        slotPos: Int,
        isArticle: Boolean
    ): Int {
        var slotPos = slotPos

        // Any out-of-range slot falls back to slot 0; for example, slotPos 5 with two slots
        // configured becomes 0.
        if (slotPos < 0 || slotPos >= adSizesMN.size) {
            // Use first
            slotPos = 0
        }

        // Still needed after the reset: with an empty adSizesMN, slot 0 is out of range too, and a
        // null or empty inner list has no first size, so both cases reach the placeholder.
        if (slotPos >= 0 && slotPos < adSizesMN.size
            && !adSizesMN[slotPos].isNullOrEmpty()
        ) {
            // Only the slot's first size decides: 300x250, 728x90 and 320x50 have their own
            // drawables, and any other size gets the placeholder.
            if (adSizesMN[slotPos][0].w == 300
                && adSizesMN[slotPos][0].h == 250
            ) {
                return R.drawable.default_ad_300x250
            } else if (adSizesMN[slotPos][0].w == 728
                && adSizesMN[slotPos][0].h == 90
            ) {
                return R.drawable.default_ad_728x90
            } else if (adSizesMN[slotPos][0].w == 320
                && adSizesMN[slotPos][0].h == 50
            ) {
                return R.drawable.default_ad_320x50
            }
        }
        //Placeholder for all other ads
        return R.drawable.bigbox_ad_background_bitmap
    }

    /**
     * Returns XSMALL when there are no screen size configs. Otherwise it returns the screenSize of
     * the narrowest config wider than the screen in inches. An empty config array gives MEDIUM,
     * and XLARGE covers the case where no config is wider or the matched one has a null
     * screenSize.
     */
    fun getScreenSize(context: Context): ScreenSize? {
        // Prefer sectionFronts and fall back to sections
        val sections: SectionFronts? = if (sectionFronts != null) sectionFronts else sections
        if (sections?.screenSizeConfigs == null) {
            return ScreenSize.XSMALL
        }

        val preferred = context.resources.displayMetrics
        // Physical width in inches; for example, 1080 px at 420 xdpi gives about 2.57, so a config
        // of width 3.0 is chosen over one of width 7.0.
        val screenWidthInInches = preferred.widthPixels / preferred.xdpi

        val screenSizeConfigs = sections.screenSizeConfigs
        // Order the configs by ascending width
        val compareByWidth = { some: ScreenSizeInfo, large: ScreenSizeInfo ->
            if (some.width < large.width) -1 else if (some.width == large.width) 0 else 1
        }
        // Sorts the section's stored array in place, so its screenSizeConfigs keep ascending width
        // order after this call.
        Arrays.sort(screenSizeConfigs!!, compareByWidth)

        var useMe: ScreenSizeInfo? = null
        // Because of the ascending sort, the first config wider than the screen is also the
        // narrowest such config.
        for (screenSizeConfig in screenSizeConfigs) {
            if (screenWidthInInches < screenSizeConfig.width) {
                useMe = screenSizeConfig
                break
            }
        }

        // A matched config with a null screenSize falls through to the defaults below.
        if (useMe != null && useMe.screenSize != null) {
            return useMe.screenSize
        }

        // An empty array gives MEDIUM; a non-empty array with no usable match, such as a screen at
        // least as wide as every config, gives XLARGE.
        return if (screenSizeConfigs.isEmpty()) {
            ScreenSize.MEDIUM
        } else ScreenSize.XLARGE
    }

    fun getImageServiceUrl(): String? {
        return imageServiceUrl
    }

    fun getImageServiceKey(): String? {
        return imageServiceKey
    }

    fun getGames(): List<GameModel>? {
        return this.games
    }

    fun isSollaRio(): Boolean {
        return isSollaRio
    }

    fun isVelsarix(): Boolean {
        return isVelsarix
    }

    fun getVelsarixKey(): String? {
        return velsarixKey
    }

    fun getPushTopics(): List<SubscriptionTopicModel>? {
        return pushTopics
    }

    fun setPushTopics(pushTopics: List<SubscriptionTopicModel>?) {
        this.pushTopics = pushTopics
    }

    fun isPhone(): Boolean {
        return isPhone
    }

    /**
     * True only for a non-null authType equal to auth0 in any letter case, such as AUTH0 or Auth0.
     */
    val isAuth0: Boolean
        get() = authType != null && authType.equals("auth0", ignoreCase = true)

    /**
     * Tab entry whose fields map to JSON keys of the same names through Gson's SerializedName.
     */
    data class BottomNavTabsModel(
        @SerializedName("title")
        val title: String,
        @SerializedName("isEnabled")
        val isEnabled: Boolean,
        @SerializedName("position")
        val position: Int
    )

    fun getWebviewToken(): WebviewToken? {
        return this.webviewToken
    }

    fun getReadIndicatorExpiry(): ReadIndicatorExpiry? {
        return readIndicatorExpiry
    }

    fun getSendElrifenEmailAndUserID(): Boolean {
        return sendElrifenEmailAndUserID
    }

    fun getElriFenTenantUrl(): String? {
        return ElriFenTenantUrl
    }
}
