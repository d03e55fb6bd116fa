/*
 * Turns the root JSON of an app configuration into a ConfigModel by handing each top-level key to
 * its own section parser. Each section parser is built by an open factory method that receives
 * configInstance, so a subclass can replace one section's parser and keep the rest of the
 * assembly. Only "cache" and "id" are read directly as strings. A throwable escaping any section
 * parser is reported, and parse then returns null, so a single failing section loses the whole
 * model.
 */
package com.sollario.configlib.parser

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.parser.config.AdvertisingConfigParser
import com.sollario.configlib.parser.config.AppConfigParser
import com.sollario.configlib.parser.config.ArchiveConfigParser
import com.sollario.configlib.parser.config.EditionRulesParser
import com.sollario.configlib.parser.config.EditionsConfigParser
import com.sollario.configlib.parser.config.FontsConfigParser
import com.sollario.configlib.parser.config.IAdvertisingConfigParser
import com.sollario.configlib.parser.config.IAppConfigParser
import com.sollario.configlib.parser.config.IArchiveConfigParser
import com.sollario.configlib.parser.config.IConfigParser
import com.sollario.configlib.parser.config.IEditionRulesParser
import com.sollario.configlib.parser.config.IEditionsConfigParser
import com.sollario.configlib.parser.config.IFontsConfigParser
import com.sollario.configlib.parser.config.IKioskConfigParser
import com.sollario.configlib.parser.config.IMastheadConfigParser
import com.sollario.configlib.parser.config.IMenuConfigParser
import com.sollario.configlib.parser.config.IPortalSettingsConfigParser
import com.sollario.configlib.parser.config.IReplicaConfigParser
import com.sollario.configlib.parser.config.ISubscriptionsConfigParser
import com.sollario.configlib.parser.config.ITabsConfigParser
import com.sollario.configlib.parser.config.IToolbarConfigParser
import com.sollario.configlib.parser.config.KioskConfigParser
import com.sollario.configlib.parser.config.MastheadConfigParser
import com.sollario.configlib.parser.config.MenuConfigParser
import com.sollario.configlib.parser.config.PortalSettingsConfigParser
import com.sollario.configlib.parser.config.ReplicaConfigParser
import com.sollario.configlib.parser.config.SectionsConfigParser
import com.sollario.configlib.parser.config.SettingsConfigParser
import com.sollario.configlib.parser.config.SubscriptionsConfigParser
import com.sollario.configlib.parser.config.TabsConfigParser
import com.sollario.configlib.parser.config.ToolbarConfigParser
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser

/**
 * configInstance is passed unchanged to every factory method and from there into each new section
 * parser.
 */
open class ConfigParser(open val configInstance: ConfigInstance): BasicParser<com.sollario.configlib.model.ConfigModel>(),IConfigParser {

     companion object {
        private const val FLAG_APP = "app"
        private const val FLAG_ADVERTISING = "advertising"
        private const val FLAG_ARCHIVE = "archive"
        private const val FLAG_CACHE = "cache"
        private const val FLAG_EDITIONRULES = "editionrules"
        private const val FLAG_EDITIONS = "editions"
        private const val FLAG_FONTS = "fonts"
        private const val FLAG_FOOTER = "footer"
        private const val FLAG_HEADER = "header"
        private const val FLAG_ID = "id"
        private const val FLAG_KIOSK = "kiosk"
        private const val FLAG_MASTHEAD = "masthead"
        private const val FLAG_MENU = "menu"
        private const val FLAG_PORTALSETTINGS = "portalsettings"
        private const val FLAG_REPLICA = "replica"
        private const val FLAG_SECTIONS = "sections"
        private const val FLAG_SETTINGS = "settings"
        private const val FLAG_TABS = "tabs"
        private const val FLAG_SUBSCRIPTIONS = "subscriptions"
    }

    override fun parse(input: Any?, position: Int): ConfigModel? {
        // Declared outside the lambda so the assignment inside let can reach the return. It stays
        // null when mRootJson is null or when anything throws.
        var result: ConfigModel? = null
        try {
            super.parse(input, position)
            // Arguments run in the order written, so "app" is parsed first and "subscriptions"
            // last. optJSONObject and optJSONArray return null for a missing key or a value of the
            // wrong kind, so each section parser must accept null. The footer call passes false as
            // its second argument, while the header call relies on the toolbar parser's default.
            mRootJson?.let { rootJson ->
                result = ConfigModel(
                        app = getAppConfigParser(configInstance).parseApp(rootJson.optJSONObject(FLAG_APP)),
                        advertising = getAdvertisingConfigParser(configInstance).parseAdvertising(rootJson.optJSONObject(FLAG_ADVERTISING)),
                        archive = getArchiveConfigParser(configInstance).parseArchive(rootJson.optJSONArray(FLAG_ARCHIVE)),
                        cache = rootJson.optString(FLAG_CACHE),
                        editionRules = getEditionRulesParser(configInstance).parseEditionRules(rootJson.optJSONObject(FLAG_EDITIONRULES)),
                        editions = getEditionConfigParser(configInstance).parseEditions(rootJson.optJSONArray(FLAG_EDITIONS)),
                        fonts = getFontsConfigParser(configInstance).parseFonts(rootJson.optJSONObject(FLAG_FONTS)),
                        footer = getToolbarConfigParser(configInstance).parseToolbar(rootJson.optJSONObject(FLAG_FOOTER), false),
                        header = getToolbarConfigParser(configInstance).parseToolbar(rootJson.optJSONObject(FLAG_HEADER)),
                        id = rootJson.optString(FLAG_ID),
                        kiosk = getKioskConfigParser(configInstance).parseKiosk(rootJson.optJSONObject(FLAG_KIOSK)),
                        masthead = getMastheadConfigParser(configInstance).parseMasthead(rootJson.optJSONObject(FLAG_MASTHEAD)),
                        menu = getMenuConfigParser(configInstance).parseMenu(rootJson.optJSONObject(FLAG_MENU)),
                        portalSettings = getPortalSettingsConfigParser(configInstance).parsePortalSettings(rootJson.optJSONObject(FLAG_PORTALSETTINGS)),
                        replica = getReplicaConfigParser(configInstance).parseReplica(rootJson.optJSONObject(FLAG_REPLICA)),
                        sections = getSectionsConfigParser(configInstance).parseSections(rootJson.optJSONArray(FLAG_SECTIONS)),
                        settings = getSettingsConfigParser(configInstance).parseSettings(rootJson.optJSONObject(FLAG_SETTINGS)),
                        tabs = getTabsConfigParser(configInstance).parseTabs(rootJson.optJSONArray(FLAG_TABS)),
                        subscriptionsConfig = getSubscriptionsConfigParser(configInstance).parseSubscriptions(rootJson.optJSONObject(FLAG_SUBSCRIPTIONS))
                )
            }
        } catch (ex: Throwable) {
            // Uses the runtime class's simple name, so errors from a subclass carry the subclass
            // name.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
        // Null here means either no root JSON or a failure somewhere in the section parsing.
        return result
    }

    /**
     * Each factory builds a new parser on every call, so no parser state carries over from one
     * section or one parse to the next.
     */
    override fun getAppConfigParser(configInstance: ConfigInstance): IAppConfigParser {
        return AppConfigParser(configInstance)
    }

    override fun getArchiveConfigParser(configInstance: ConfigInstance): IArchiveConfigParser {
        return ArchiveConfigParser(configInstance)
    }

    override fun getAdvertisingConfigParser(configInstance: ConfigInstance): IAdvertisingConfigParser {
        return AdvertisingConfigParser(configInstance)
    }

    override fun getEditionRulesParser(configInstance: ConfigInstance): IEditionRulesParser {
        return EditionRulesParser(configInstance)
    }

    override fun getFontsConfigParser(configInstance: ConfigInstance): IFontsConfigParser {
        return FontsConfigParser(configInstance)
    }

    override fun getKioskConfigParser(configInstance: ConfigInstance): IKioskConfigParser {
        return KioskConfigParser(configInstance)
    }

    override fun getMastheadConfigParser(configInstance: ConfigInstance): IMastheadConfigParser {
        return MastheadConfigParser(configInstance)
    }

    override fun getMenuConfigParser(configInstance: ConfigInstance): IMenuConfigParser {
        return MenuConfigParser(configInstance)
    }

    override fun getPortalSettingsConfigParser(configInstance: ConfigInstance): IPortalSettingsConfigParser {
        return PortalSettingsConfigParser(configInstance)
    }

    override fun getReplicaConfigParser(configInstance: ConfigInstance): IReplicaConfigParser {
        return ReplicaConfigParser(configInstance)
    }

    /**
     * The return type is the concrete SectionsConfigParser rather than an interface, so an
     * override must return that class or a subclass of it.
     */
    override fun getSectionsConfigParser(configInstance: ConfigInstance): SectionsConfigParser {
        return SectionsConfigParser(configInstance)
    }

    /**
     * As with sections, an override must return SettingsConfigParser or a subclass of it.
     */
    override fun getSettingsConfigParser(configInstance: ConfigInstance): SettingsConfigParser {
        return SettingsConfigParser(configInstance)
    }

    override fun getTabsConfigParser(configInstance: ConfigInstance): ITabsConfigParser {
        return TabsConfigParser(configInstance)
    }

    /**
     * Called twice per parse, once for the header and once for the footer, which gives each its
     * own toolbar parser instance.
     */
    override fun getToolbarConfigParser(configInstance: ConfigInstance): IToolbarConfigParser {
        return ToolbarConfigParser(configInstance)
    }

    override fun getSubscriptionsConfigParser(configInstance: ConfigInstance): ISubscriptionsConfigParser {
        return SubscriptionsConfigParser(configInstance)
    }

    override fun getEditionConfigParser(configInstance: ConfigInstance): IEditionsConfigParser {
        return EditionsConfigParser(configInstance)
    }

    /**
     * Empty, because every section parser is created fresh on each call and the parser keeps no
     * fields of its own to reset.
     */
    override fun clearState() {
    }

}
