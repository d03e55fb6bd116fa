/*
 * Fetches a cache key and then the app configuration through the reader SDK's content manager,
 * parses each feed, and installs the parsed configuration into the SDK's config manager.
 * updateConfig resolves the cache-key URL, requests it and hands the parsed CacheKeyModel to an
 * UpdateConfigListener, which calls downloadConfig with that model so its applicationCache value
 * fills the config URL's cache-buster slot. Both methods read cacheOnlyEnabled to choose the cache
 * strategy. They share one error path: report the exception through ReaderManager, then pass a new
 * ContentException to the caller's listener.
 */
package com.sollario.configlib

import android.text.TextUtils
import com.dorbeza.R
import com.sollario.configlib.model.CacheKeyModel
import com.sollario.configlib.model.CmpConsent
import com.sollario.configlib.parser.CacheKeyParser
import com.sollario.configlib.parser.ConfigParser
import com.sollario.configlib.util.ConfigListener
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.config.PSConfig
import com.sollario.reader_sdk.component.`object`.config.PSConfigGenericReader
import com.sollario.reader_sdk.component.`object`.config.PSConfigGenericReaderSettings
import com.sollario.reader_sdk.component.`object`.config.PSConfigTemplateFrame
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.IContent

/**
 * State shared across calls is limited to cacheOnlyEnabled and cacheKeyModel; everything else is
 * looked up through readerManager on each call.
 */
class ConfigInstance(readerManager: ReaderManager) {
    companion object {
    }

    /**
     * Kept as the interface type; errors still go through the static ReaderManager.reportError
     * rather than through this reference.
     */
    val readerManager: IReaderManager = readerManager

    /**
     * Latest non-null cache key parsed by updateConfig, which is the only writer; a null parse
     * result leaves the previous value in place.
     */
    private var cacheKeyModel: CacheKeyModel? = null

    /**
     * Whether cache-only loading may be used. Disabled by default
     */
    var cacheOnlyEnabled = false

    /**
     * Returns true when a cache-key URL could be resolved and the feed request step was reached,
     * and false when no URL is available or setup threw; the fetch result itself reaches
     * updateListener later through onCacheKey or failed.
     */
    fun updateConfig(
        configUrl: String?,
        applicationGuid: String,
        updateListener: UpdateConfigListener
    ): Boolean {
        try {
            var cacheKeyUrl = configUrl
            // A null or empty configUrl falls back to the urls_sdk_cacheKey string resource; if
            // the context is null the URL stays null and the method returns false.
            if (cacheKeyUrl == null || TextUtils.isEmpty(cacheKeyUrl)) {
                cacheKeyUrl =
                    readerManager.getApplicationContext()?.getString(R.string.urls_sdk_cacheKey)
            }
            if (cacheKeyUrl != null) {
                // Both placeholders are literal triple-brace tokens. Example: template
                // "a/{{{applicationGuid}}}?v={{{cacheBuster}}}" with guid "abc" at 12345 ms
                // becomes "a/abc?v=12345", so each cache-key request uses a different URL.
                cacheKeyUrl = cacheKeyUrl.replace("{{{applicationGuid}}}", applicationGuid)
                cacheKeyUrl = cacheKeyUrl.replace(
                    "{{{cacheBuster}}}",
                    System.currentTimeMillis().toString() + ""
                )

                val contentOptions = ContentOptions()

                contentOptions.apply {
                    // cache_only is chosen only when the switch is on and the device is connected
                    // but not on a fast connection; offline, fast, or switched off all give
                    // prefer_network. Example: enabled while offline makes isConnected false, so
                    // prefer_network is used.
                    cacheStrategy =
                        if (cacheOnlyEnabled && com.sollario.utilities.NetworkUtils.isConnected(readerManager.getApplicationContext())
                            && !com.sollario.utilities.NetworkUtils.isFastConnection(readerManager.getApplicationContext())
                        )
                            "cache_only"
                        else
                            "prefer_network"
                }

                readerManager.getContentManager()?.getFeed(cacheKeyUrl, contentOptions,
                    object : IContentManager.IContentListener<Feed> {
                        override fun deliverContent(content: Feed?) {
                            try {
                                // The feed body goes to CacheKeyParser; when no model is produced,
                                // nothing is stored and neither onCacheKey nor failed is called.
                                val model = readerManager.getParserManager()
                                    ?.parse(CacheKeyParser(), (content as Feed?)?.getContent(), null)
                                if (model != null) {
                                    cacheKeyModel = model
                                    updateListener.onCacheKey(model)
                                }
                            } catch (e: Throwable) {
                                // Exceptions from parsing or from the listener's onCacheKey land
                                // here: one copy is reported with this class's simple name as
                                // source, and the caller gets a separate exception tagged
                                // "ConfigInstance" wrapping the same cause.
                                var pse: ContentException =
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        this@ConfigInstance.javaClass.getSimpleName(),
                                        e
                                    )
                                ReaderManager.reportError(pse)
                                updateListener.failed(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        "ConfigInstance",
                                        e
                                    )
                                )
                            }
                        }

                        // Failures from the content manager are passed on unchanged.
                        override fun failed(exception: ContentException) {
                            updateListener.failed(exception)
                        }
                    })
                return true
            }
        } catch (e: Throwable) {
            // Catches synchronous failures such as resource lookup or URL building, reports and
            // forwards them like the parse path, and then falls through to return false.
            var pse: ContentException =
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.getSimpleName(),
                    e
                )
            ReaderManager.reportError(pse)
            updateListener.failed(ContentException(ContentException.Reason.EXCEPTION, "ConfigInstance", e))
        }
        return false
    }

    /**
     * Returns nothing; the caller learns the outcome only through listener.onConfigLoaded or
     * listener.failed. model may be null.
     */
    fun downloadConfig(
        configUrl: String?,
        applicationGuid: String,
        model: CacheKeyModel?,
        listener: ConfigListener
    ) {
        try {
            var configUrl = configUrl
            // Same fallback as updateConfig but from urls_sdk_config; with no URL nothing is
            // requested and no callback runs.
            if (configUrl == null || TextUtils.isEmpty(configUrl)) {
                configUrl =
                    readerManager.getApplicationContext()?.getString(R.string.urls_sdk_config)
            }
            if (configUrl != null) {
                // The cache buster comes from the cache key instead of the clock, so downloads
                // with the same applicationCache reuse the same URL. Example: template
                // "a/{{{applicationGuid}}}?v={{{cacheBuster}}}", guid "abc", applicationCache "7"
                // gives "a/abc?v=7"; a null model gives "a/abc?v=".
                val appCacheBuster = model?.applicationCache ?: ""
                configUrl = configUrl.replace("{{{applicationGuid}}}", applicationGuid)
                configUrl = configUrl.replace("{{{cacheBuster}}}", appCacheBuster)

                val contentOptions = ContentOptions()

                contentOptions.apply {
                    // Same strategy rule as the cache-key fetch, with cacheOnlyEnabled read at
                    // call time.
                    cacheStrategy =
                        if (cacheOnlyEnabled && com.sollario.utilities.NetworkUtils.isConnected(readerManager.getApplicationContext())
                            && !com.sollario.utilities.NetworkUtils.isFastConnection(readerManager.getApplicationContext())
                        )
                            "cache_only"
                        else
                            "prefer_network"
                }

                readerManager.getContentManager()?.getFeed(configUrl, contentOptions,
                    object : IContentManager.IContentListener<Feed> {
                        override fun deliverContent(content: Feed?) {
                            try {
                                // A null parse result skips the config update and
                                // listener.onConfigLoaded.
                                val data =
                                    readerManager.getParserManager()?.parse(
                                        ConfigParser(this@ConfigInstance),
                                        (content as Feed?)?.getContent(),
                                        null
                                    )

                                //Build Config again and shove it in Reader-SDK
                                if (data != null) {
                                    val app = data.app
                                    // Starts from the manager's current config when there is one,
                                    // so fields not set below keep their existing values;
                                    // otherwise a default PSConfig is filled in.
                                    var config = readerManager.getConfigManager()?.getConfig()
                                        ?: PSConfig()
                                    config.apply {
                                        setEditionRules(data.editionRules)
                                        allowScreenshots = true 
                                        // Reader and its settings are created when absent so the
                                        // settings, header and footer assignments below have an
                                        // object to write to.
                                        if (getReader() == null)
                                            reader = PSConfigGenericReader()
                                        if (getReader()?.getSettings() == null)
                                            getReader()?.setSettings(
                                                PSConfigGenericReaderSettings()
                                            )

                                        //Load CmpConsent
                                        if (!TextUtils.isEmpty(
                                                readerManager.getApplicationContext()
                                                    .getResources()
                                                    .getString(R.string.cmp_accountId)
                                            ) && app?.cmpConsent == null
                                        ) {
                                            val cmpConsent = CmpConsent(
                                                readerManager.getApplicationContext()
                                                    .getString(R.string.cmp_accountId),
                                                readerManager.getApplicationContext()
                                                    .getString(R.string.cmp_ccpaPmId),
                                                readerManager.getApplicationContext()
                                                    .getString(R.string.cmp_gdprPmId),
                                                readerManager.getApplicationContext()
                                                    .getString(R.string.cmp_usnatPmId),
                                                readerManager.getApplicationContext()
                                                    .getString(R.string.cmp_pmId),
                                                readerManager.getApplicationContext()
                                                    .getString(R.string.cmp_propertyId),
                                                readerManager.getApplicationContext()
                                                    .getString(R.string.cmp_propertyName)
                                            )
                                            app?.cmpConsent = cmpConsent
                                        }

                                        // navbarOverlayMode is forced on; backgroundColor follows
                                        // the parsed app and becomes null when app is null.
                                        getReader()?.getSettings()?.apply {
                                            navbarOverlayMode = true
                                            backgroundColor = app?.backgroundColor
                                        }

                                        // Header and footer are replaced outright: a feed without
                                        // them sets both to null instead of keeping earlier pages.
                                        getReader()?.apply {
                                            header = data?.header?.page
                                            footer = data?.footer?.page
                                        }

                                        // The frame is built from fixed values and replaces any
                                        // template frame already in the config. Fields not set
                                        // here, such as the landscape phone paddings and landscape
                                        // tablet auto-shrink, keep the PSConfigTemplateFrame
                                        // defaults.
                                        val psConfigTemplateFrame =
                                            PSConfigTemplateFrame().apply {
                                                sectionTopPaddingPortraitTablet = 2.0f
                                                sectionBottomPaddingPortraitTablet = 2.0f
                                                sectionTopPaddingPortraitPhone = 0.0f
                                                sectionBottomPaddingPortraitPhone = 0.0f
                                                sectionTopPaddingLandscapeTablet = 2.0f
                                                sectionBottomPaddingLandscapeTablet = 2.0f
                                                sectionAutoGrowPortraitPhone =
                                                    PSConfigTemplateFrame.Option.Disabled
                                                sectionAutoGrowPortraitTablet =
                                                    PSConfigTemplateFrame.Option.Enabled
                                                sectionAutoGrowLandscapePhone =
                                                    PSConfigTemplateFrame.Option.Enabled
                                                sectionAutoGrowLandscapeTablet =
                                                    PSConfigTemplateFrame.Option.Enabled
                                                sectionAutoGrowMaximumPortraitPhone = 20.0f
                                                sectionAutoGrowMaximumPortraitTablet = 40.0f
                                                sectionAutoGrowMaximumLandscapePhone = 10.0f
                                                sectionAutoGrowMaximumLandscapeTablet = 10.0f
                                                sectionAutoShrinkPortraitPhone =
                                                    PSConfigTemplateFrame.Option.Disabled
                                                sectionAutoShrinkLandscapePhone =
                                                    PSConfigTemplateFrame.Option.Disabled
                                                sectionAutoShrinkPortraitTablet =
                                                    PSConfigTemplateFrame.Option.Enabled
                                                articleBottomSpacing = 0.0f
                                                articleTopSpacing = 120.0f

                                            }

                                        // Applied to the config being built here, whether it was
                                        // taken from the manager or newly created above.
                                        config.setTemplateFrameConfig(
                                            psConfigTemplateFrame
                                        )
                                    }
                                    // The config is installed before onConfigLoaded so a listener
                                    // that reads the config manager sees the updated values.
                                    readerManager.getConfigManager()?.setConfig(config)
                                    listener.onConfigLoaded(data)
                                }
                            } catch (e: Throwable) {
                                // Failures in parsing, config building or the listener's
                                // onConfigLoaded are reported and forwarded the same way as in
                                // updateConfig.
                                var pse: ContentException =
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        this@ConfigInstance.javaClass.getSimpleName(),
                                        e
                                    )
                                ReaderManager.reportError(pse)
                                listener.failed(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        "ConfigInstance",
                                        e
                                    )
                                )
                            }
                        }

                        override fun failed(exception: ContentException) {
                            listener.failed(exception)
                        }
                    })
            }
        } catch (e: Throwable) {
            // Synchronous failures before the request, such as resource lookup, are reported and
            // forwarded; no value is returned to signal them.
            var pse: ContentException =
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.getSimpleName(),
                    e
                )
            ReaderManager.reportError(pse)
            listener.failed(ContentException(ContentException.Reason.EXCEPTION, "ConfigInstance", e))
        }
    }
}
