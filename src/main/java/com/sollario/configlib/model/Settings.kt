/*
 * Adapts parsed toolbar config to the reader SDK's IConfigMenu, exposing header, footer and
 * ToolbarItem lists keyed by group name, with the first group's name as the default key.
 */
package com.sollario.configlib.model

import com.sollario.reader_sdk.component.`object`.config.IConfigMenu
import com.sollario.reader_sdk.component.`object`.config.IConfigNavigationBar
import com.sollario.reader_sdk.component.`object`.config.PSConfigMenuSettings

data class Settings(private val footer: ToolbarConfig? = null, private val header: ToolbarConfig? = null,private val itemGroups: List<ItemGroup>? = null) : IConfigMenu{
    override fun getCachableImages(): ArrayList<String>? {
        return null
    }

    /**
     * Returns an empty string when there are no groups or when the first group has no name.
     */
    override fun getDefaultKey(): String {
        itemGroups?.apply {
            this.getOrNull(0)?.name?.let {
                return it
            }
        }
        return  ""
    }

    fun getFooter(): IConfigNavigationBar? {
        return footer
    }

    fun getHeader(): IConfigNavigationBar? {
        return header
    }

    /**
     * Unnamed groups go under the default key, and groups with null items are skipped; a later
     * group overwrites an earlier one with the same key.
     */
    override fun getItemMap(): MutableMap<String, MutableList<ToolbarItem>> {
        val map= HashMap<String,MutableList<ToolbarItem>>()
        itemGroups?.forEach { group ->
            group.items?.apply {
                map[(group.name?:getDefaultKey())] = this.filterIsInstance<ToolbarItem>().toMutableList()
            }
        }
        return map;
    }

    override fun getItems(): MutableList<ToolbarItem> {
        return getItems(getDefaultKey());
    }

    fun setHeader(footer: IConfigNavigationBar?) {

    }

    override fun getSettings(): PSConfigMenuSettings? {
        return null
    }

    fun setFooter(footer: IConfigNavigationBar?) {

    }

    fun setItems(items: MutableList<*>?) {
        setItems(getDefaultKey(),items)
    }


    fun setSettings(settings: PSConfigMenuSettings?) {
    }

    /**
     * Returns a new list built from the first group whose name equals key, or an empty list when
     * no group matches.
     */
    override fun getItems(key: String?): MutableList<ToolbarItem> {
        itemGroups?.firstOrNull { it.name == key }?.items?.apply {
            return ArrayList(this.filterIsInstance<ToolbarItem>())
        }
        return ArrayList();
    }

    /**
     * Does nothing when no group matches; a null list clears that group's items.
     */
    fun setItems(key: String?, items: List<*>?) {
        itemGroups?.firstOrNull { it.name == key }?.let {
            it.items = items?.filterIsInstance<ToolbarItem>()?.toMutableList()
        }
    }

}
