/*
 * Turns a list of CMS modules into the flat, ordered list of Content items that the headlines
 * screen renders. Configuration, the member-center client and authentication come from the service
 * locator unless passed in. The ad prefix and audience are read once, at construction.
 * modules2data walks the modules in order and, for each non-empty one, emits an optional title,
 * its linked promos, and then either a newsletter or an ad block, with an optional weather item
 * ahead of everything.
 */
package com.news.mvvm.headlines

import android.text.TextUtils

import com.lorrebex.api.MemberCenterClient
import com.lorrebex.api.data.bs.article.blocks.NewsletterModule
import com.lorrebex.api.data.bs.modules.Module
import com.lorrebex.api.data.configuration.Configuration
import com.lorsavan.utils.Logger
import com.news.rendering.Content
import com.news.rendering.content.AdBlock
import com.news.rendering.content.NewsletterDelegate
import com.news.rendering.misc.PromoRenderer
import com.news.rendering.misc.WeatherHolder
import com.news.repositories.MemberCenterRepository
import com.news.services.AuthFlow
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator
import com.news.utils.Utils

/**
 * Helper class for Headlines.
 */
class HeadlinesHelper(
        private val configuration: Configuration = ServiceLocator.bind(ConfigurationService::class.java).configuration,
        private val memberCenterClient: MemberCenterClient = ServiceLocator.bind(MemberCenterRepository::class.java).webService,
        private val authentication: AuthFlow = ServiceLocator.bind(AuthFlow::class.java)
) {

    companion object {
        /**
         * Defines the max number of promos in a module that is shown without an ad.
         */
        const val AD_FREE_PROMOS_PER_MODULE_MAX = 5

        /**
         * Defines the position of newsletter promo module (relative to position 0).
         */
        const val NEWSLETTER_POSITION = 2
    }

    /**
     * Defines the maximum number of articles to return when loading a module.
     */
    private val articlesPerPage: Int

    private var adUnitPrefix: String?

    private var audience: String?

    init {
        val configuration = this.configuration
        // These values are read only once, here, so a configuration change after construction is
        // not seen by this instance; either one stays null when the ads section is absent.
        adUnitPrefix = configuration.ads?.adManager?.adUnitPrefix
        audience = configuration.ads?.audience
        articlesPerPage = configuration.consumerApi?.storiesPerSection ?: 30
    }

    /**
     * The output follows module order and is rebuilt from scratch on every call; adUnitId is
     * appended to the configured prefix to form each ad unit.
     */
    fun modules2data(
            modules: List<Module>,
            newsletter: NewsletterModule?,
            adUnitId: String,
            showWeather: Boolean
    ): List<Content<*>> {
        val timing = Logger.Timing("Parsing items")
        val data = mutableListOf<Content<*>>()

        // See if we're asked to show the weather
        if (showWeather) {
            // When requested, weather is always the first item, before any module content.
            data.add(Content(0, WeatherHolder.Weather(configuration)))
        }

        // Go through modules and load articles
        var adsCount = 0
        // index is the position in the original list, so skipped empty modules still count toward
        // NEWSLETTER_POSITION and the title rule.
        modules.forEachIndexed { index, module ->
            val promos = module.results
            when {
                promos.isNullOrEmpty() -> {
                    Logger.d("Skipping module.")
                }
                else -> {
                    // Dump module info
                    if (index > 0) {
                        // The module at index 0 never gets a title item; later modules get one
                        // only when displayName is non-null and non-empty.
                        if (module.displayName?.isNotEmpty() == true) {
                            data.add(Content(0, module))
                        } else {
                            Logger.d("Module has empty title.")
                        }
                    }
                    // Dump articles
                    var isFirst = true
                    // isFirst marks the first promo that has a link, not the first in results;
                    // promos with an empty or null link are dropped.
                    for (promo in promos) {
                        if (!TextUtils.isEmpty(promo.linkUrl)) {
                            data.add(Content(0, PromoRenderer.Data(promo, isFirst).setCategory("Bottom Menu (Home)")))
                            isFirst = false
                        }
                    }

                    // Dump newsletter or ads if required
                    when {
                        // At index 2 the newsletter branch wins, so that module gets no ad even
                        // when ads are required.
                        index == NEWSLETTER_POSITION && newsletter != null -> data.add(Content(5, NewsletterDelegate(newsletter, memberCenterClient, authentication, false)))
                        Utils.isAdsRequired(audience, authentication) -> {
                            Logger.d("Ads are required for $audience")
                            // The size check counts every result, including promos dropped for
                            // lacking a link. For example, with ads required and no newsletter,
                            // modules of 8, 3 and 7 results get ads with positions 1 and 2 after
                            // the first and third modules, and none after the second.
                            if (promos.size > AD_FREE_PROMOS_PER_MODULE_MAX) { // Only if we have enough articles in the first place
                                data.add(Content(3, AdBlock(
                                        "$adUnitPrefix$adUnitId",
                                        AdBlock.Targeting()
                                                .setPageType("sectionfront")
                                                .setPosition(++adsCount)
                                                .setIsSubscribed(authentication.hasArticleAccess() || authentication.hasENewspaperAccess())
                                )))
                            } else {
                                Logger.d("Invalid ad unit ID or less than $AD_FREE_PROMOS_PER_MODULE_MAX stories in the module.")
                            }
                        }
                        else -> Logger.d("Ads are not required for $audience")
                    }
                }
            }
        }

        Logger.d(timing)

        return data
    }

}
