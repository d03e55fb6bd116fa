/*
 * Holds the top-level app configuration, with every section optional. It is a plain class, so
 * equals, hashCode and toString are written by hand. They cover all constructor properties plus
 * the mutable styling property. Several sections are typed as List<*> or Any, so their equality
 * depends on whatever objects end up inside them.
 */
package com.sollario.configlib.model

import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules

class ConfigModel(
    val advertising: Advertising? = null,
    val app: App? = null,
    val archive: List<Archive>? = null,
    val cache: String? = null,
    val editionRules: PSConfigEditionRules? = null,
    val editions: List<*>? = null,
    val fonts: Fonts? = null,
    val footer: Toolbar? = null,
    val header: Toolbar? = null,
    val id: String? = null,
    val kiosk: Any? = null,
    val masthead: Masthead? = null,
    val menu: Menu? = null,
    val portalSettings: PortalSettings? = null,
    val replica: Replica? = null,
    val sections: List<*>? = null,
    val settings: Settings? = null,
    val tabs: List<*>? = null,
    val subscriptionsConfig: SubscriptionsConfig? = null
) {
    /**
     * This property sits outside the constructor and is set after creation. Because equals and
     * hashCode include it, changing it alters the model's hash while the model is stored in a
     * hash-based set or map.
     */
    var styling: AppStyle? = null
    
    /**
     * Compares the properties one by one with null-safe == and returns false at the first
     * mismatch. When a property is added, it must be added here and in hashCode together, or equal
     * models could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfigModel) return false

        if (advertising != other.advertising) return false
        if (app != other.app) return false
        if (archive != other.archive) return false
        if (cache != other.cache) return false
        if (editionRules != other.editionRules) return false
        if (editions != other.editions) return false
        if (fonts != other.fonts) return false
        if (footer != other.footer) return false
        if (header != other.header) return false
        if (id != other.id) return false
        if (kiosk != other.kiosk) return false
        if (masthead != other.masthead) return false
        if (menu != other.menu) return false
        if (portalSettings != other.portalSettings) return false
        if (replica != other.replica) return false
        if (sections != other.sections) return false
        if (settings != other.settings) return false
        if (tabs != other.tabs) return false
        if (styling != other.styling) return false
        if (subscriptionsConfig != other.subscriptionsConfig) return false

        return true
    }

    /**
     * Starts from advertising's hash, using 0 for null. For each later property it multiplies by
     * 31 and adds that property's hash or 0. For example, if only app is set, with hash 5, the
     * result after app is 5. Each of the 18 later properties then multiplies it by 31, and Int
     * overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = advertising?.hashCode() ?: 0
        result = 31 * result + (app?.hashCode() ?: 0)
        result = 31 * result + (archive?.hashCode() ?: 0)
        result = 31 * result + (cache?.hashCode() ?: 0)
        result = 31 * result + (editionRules?.hashCode() ?: 0)
        result = 31 * result + (editions?.hashCode() ?: 0)
        result = 31 * result + (fonts?.hashCode() ?: 0)
        result = 31 * result + (footer?.hashCode() ?: 0)
        result = 31 * result + (header?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (kiosk?.hashCode() ?: 0)
        result = 31 * result + (masthead?.hashCode() ?: 0)
        result = 31 * result + (menu?.hashCode() ?: 0)
        result = 31 * result + (portalSettings?.hashCode() ?: 0)
        result = 31 * result + (replica?.hashCode() ?: 0)
        result = 31 * result + (sections?.hashCode() ?: 0)
        result = 31 * result + (settings?.hashCode() ?: 0)
        result = 31 * result + (tabs?.hashCode() ?: 0)
        result = 31 * result + (styling?.hashCode() ?: 0)
        result = 31 * result + (subscriptionsConfig?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every property, styling included, in the same order as equals.
     */
    override fun toString(): String {
        return "ConfigModel(advertising=$advertising, app=$app, archive=$archive, cache=$cache, editionRules=$editionRules, editions=$editions, fonts=$fonts, footer=$footer, header=$header, id=$id, kiosk=$kiosk, masthead=$masthead, menu=$menu, portalSettings=$portalSettings, replica=$replica, sections=$sections, settings=$settings, tabs=$tabs, styling=$styling, subscriptionsConfig=$subscriptionsConfig)"
    }


}
