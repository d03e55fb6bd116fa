/*
 * Declares the contract for parsing toolbar JSON into toolbars and their items, sizes, paddings,
 * keylines, headers and alternatives. Implementations expose a FontsConfigParser and a MapParser
 * of PSConfigItemState as properties, so nested font and item-state data can be handed to them.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Alternative
import com.sollario.configlib.model.AlternativeConfig
import com.sollario.configlib.model.ArticlePopOverHeader
import com.sollario.configlib.model.Keyline
import com.sollario.configlib.model.Padding
import com.sollario.configlib.model.Size
import com.sollario.configlib.model.TemplateAction
import com.sollario.configlib.model.Toolbar
import com.sollario.configlib.model.ToolbarConfig
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.parser.MapParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * The default arguments differ: parseToolbar assumes isHeader = true, while parseToolbarConfig
 * assumes false. Callers that rely on the defaults therefore get header handling at the toolbar
 * level but not at the config level. Paddings, colours and the menu id default to null.
 */
interface IToolbarConfigParser {

    /**
     * This property is typed as the concrete FontsConfigParser rather than an interface, so every
     * implementation is tied to that class.
     */
    val fontParser: FontsConfigParser
    val itemStatesParser: MapParser<PSConfigItemState>

    fun parseActions(node: JSONArray?): List<TemplateAction>?

    fun parseAlternativeConfig(node: JSONObject?): AlternativeConfig?

    fun parseHeaders(node: JSONObject?): ArticlePopOverHeader?

    fun parseAlternativeHeaders(node: JSONObject?): Alternative?

    fun parseHideOn(node: JSONArray?): List<String>?

    fun parseKeylineConfig(node: JSONObject?): Keyline?

    fun parsePaddingConfig(node: JSONObject?): Padding?

    fun parseRoundedCorners(node: JSONArray?): List<Any>?

    fun parseSize(node: JSONObject?): Size?

    fun parseToolbarConfig(
        node: JSONObject?,
        leftItemPadding: Padding? = null,
        middleItemPadding: Padding? = null,
        rightItemPadding: Padding? = null,
        isHeader: Boolean = false,
        brandColour: String? = null,
        backgroundColor: Int? = null,
        menuId: Int? = null
    ): ToolbarConfig?

    fun parseToolbar(node: JSONObject?, isHeader: Boolean = true, brandColour: String? = null): Toolbar?

    fun parseToolbarItems(node: JSONArray?, itemPadding: Padding? = null, brandColour: String? = null): List<ToolbarItem>?

}
