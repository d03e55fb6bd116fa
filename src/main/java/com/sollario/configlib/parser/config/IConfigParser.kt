/*
 * Each method takes the ConfigInstance being parsed and returns the parser for one config section,
 * so every section is handled by its own object chosen per instance.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance

/**
 * Supplies the parser for each config section; ConfigParser builds the defaults.
 */
interface IConfigParser {
    fun getAppConfigParser(configInstance: ConfigInstance): IAppConfigParser

    fun getArchiveConfigParser(configInstance: ConfigInstance): IArchiveConfigParser

    fun getAdvertisingConfigParser(configInstance: ConfigInstance): IAdvertisingConfigParser

    fun getEditionRulesParser(configInstance: ConfigInstance): IEditionRulesParser

    fun getFontsConfigParser(configInstance: ConfigInstance): IFontsConfigParser

    fun getKioskConfigParser(configInstance: ConfigInstance): IKioskConfigParser

    fun getMastheadConfigParser(configInstance: ConfigInstance): IMastheadConfigParser

    fun getMenuConfigParser(configInstance: ConfigInstance): IMenuConfigParser

    fun getPortalSettingsConfigParser(configInstance: ConfigInstance): IPortalSettingsConfigParser

    fun getReplicaConfigParser(configInstance: ConfigInstance): IReplicaConfigParser

    fun getSectionsConfigParser(configInstance: ConfigInstance): ISectionsConfigParser

    fun getSettingsConfigParser(configInstance: ConfigInstance): ISettingsConfigParser

    fun getTabsConfigParser(configInstance: ConfigInstance): ITabsConfigParser

    fun getToolbarConfigParser(configInstance: ConfigInstance): IToolbarConfigParser

    fun getSubscriptionsConfigParser(configInstance: ConfigInstance): ISubscriptionsConfigParser

    /**
     * Despite the similar name, this returns the parser for the editions list and its pages, not
     * the edition rules that getEditionRulesParser supplies.
     */
    fun getEditionConfigParser(configInstance: ConfigInstance): IEditionsConfigParser
}
