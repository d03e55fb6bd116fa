/*
 * Turns toolbar JSON into Toolbar and ToolbarConfig models. parseToolbar reads the left, middle
 * and right item paddings once, then builds one ToolbarConfig per screen key, such as article,
 * page or pdf, through parseToolbarConfig. parseToolbarConfig fills each side's item list through
 * parseToolbarItems, using that side's padding. The small helpers map padding, keyline, size,
 * hide-on and corner nodes, and absent numbers become 0 and absent strings empty, as org.json's
 * opt methods give. A null node gives null at every level, and parseToolbar, parseToolbarConfig
 * and parseToolbarItems report any thrown error through ReaderManager.reportError and then return
 * null.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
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
import com.sollario.configlib.util.StateMachineUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.MapParser
import com.sollario.reader_sdk.component.parser.config.ConfigItemStateParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses the header/footer toolbars and their items. Items get their DEFAULT state from StateMachineUtils.
 */
class ToolbarConfigParser(val configInstance: ConfigInstance) : IToolbarConfigParser {

    /**
     * This is a getter, not a stored value: each read builds a new FontsConfigParser, so
     * parseToolbarItems creates one per item.
     */
    override val fontParser: FontsConfigParser
        get() = FontsConfigParser(configInstance)

    /**
     * This is also rebuilt on every read, wrapping a fresh ConfigItemStateParser.
     */
    override val itemStatesParser: MapParser<PSConfigItemState>
        get() = MapParser(ConfigItemStateParser())

    /**
     * Maps each object in the array to a TemplateAction; a null array gives null and an empty
     * array gives an empty list.
     */
    override fun parseActions(node: JSONArray?): List<TemplateAction>? {
        if (node == null) return null
        val list = ArrayList<TemplateAction>()
        for (i in 0 until node.length()) {
            // Entries that are not objects are skipped rather than failing the parse.
            val item = node.optJSONObject(i) ?: continue
            // Absent keys become empty strings, not null.
            list.add(TemplateAction(tabName = item.optString("tabname"), type = item.optString("type"), value = item.optString("value")))
        }
        return list
    }

    override fun parseAlternativeConfig(node: JSONObject?): AlternativeConfig? {
        if (node == null) return null
        return AlternativeConfig(headerLogo = node.optString("headerlogo"))
    }

    /**
     * Only checks presence: any non-null node, whatever its keys, yields a default
     * ArticlePopOverHeader.
     */
    override fun parseHeaders(node: JSONObject?): ArticlePopOverHeader? {
        if (node == null) return null
        return ArticlePopOverHeader()
    }

    /**
     * Likewise returns a default Alternative for any non-null node and ignores its contents.
     */
    override fun parseAlternativeHeaders(node: JSONObject?): Alternative? {
        if (node == null) return null
        return Alternative()
    }

    /**
     * Also used for a toolbar item's items list. optString does not return null, so each index
     * adds one string and a number 5 becomes "5".
     */
    override fun parseHideOn(node: JSONArray?): List<String>? {
        if (node == null) return null
        val list = ArrayList<String>()
        for (i in 0 until node.length()) {
            node.optString(i)?.let { list.add(it) }
        }
        return list
    }

    /**
     * Height falls back to 0 and the colour to an empty string when the keys are absent.
     */
    override fun parseKeylineConfig(node: JSONObject?): Keyline? {
        if (node == null) return null
        return Keyline(backgroundColor = node.optString("backgroundcolor"), height = node.optInt("height"))
    }

    /**
     * Each missing side is 0, so {"top": 8} gives 8 on top and 0 on the other three sides.
     */
    override fun parsePaddingConfig(node: JSONObject?): Padding? {
        if (node == null) return null
        return Padding(bottom = node.optInt("bottom"), left = node.optInt("left"), right = node.optInt("right"), top = node.optInt("top"))
    }

    /**
     * Copies the raw JSON values unchanged, so entries may be numbers, strings or nested JSON
     * values.
     */
    override fun parseRoundedCorners(node: JSONArray?): List<Any>? {
        if (node == null) return null
        val list = ArrayList<Any>()
        for (i in 0 until node.length()) {
            list.add(node.get(i))
        }
        return list
    }

    /**
     * A missing width or height reads as 0.
     */
    override fun parseSize(node: JSONObject?): Size? {
        if (node == null) return null
        return Size(height = node.optInt("height"), width = node.optInt("width"))
    }

    /**
     * Builds one screen's toolbar layout. Left, middle and right items each take their own
     * padding, which is passed on with every item to StateMachineUtils.
     */
    override fun parseToolbarConfig(
        node: JSONObject?,
        leftItemPadding: Padding?,
        middleItemPadding: Padding?,
        rightItemPadding: Padding?,
        isHeader: Boolean,
        brandColour: String?,
        backgroundColor: Int?,
        menuId: Int?
    ): ToolbarConfig? {
        try {
            // A null node is not an error: it falls through to the null return without reporting
            // anything.
            if (node != null) {
                // height is -2 when the key is absent, which keeps that case apart from an
                // explicit 0; optInt alone would give 0 for both.
                return ToolbarConfig(
                    height = if (node.has("height")) node.optInt("height") else -2,
                    leftItems = parseToolbarItems(node.optJSONArray("leftitems"), leftItemPadding, brandColour),
                    middleItems = parseToolbarItems(node.optJSONArray("middleitems"), middleItemPadding, brandColour),
                    rightItems = parseToolbarItems(node.optJSONArray("rightitems"), rightItemPadding, brandColour),
                    hasShadow = node.optBoolean("hasshadow"),
                    padding = parsePaddingConfig(node.optJSONObject("padding")),
                    roundedCorners = parseRoundedCorners(node.optJSONArray("roundedcorners")),
                    shadowOpacity = node.optDouble("shadowopacity", 0.0),
                    shadowRadius = node.optInt("shadowradius")
                )
            }
        } catch (t: Throwable) {
            // Any exception thrown while building is reported under this class's simple name, and
            // the method then returns null.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
        return null
    }

    /**
     * Top-level entry for one toolbar node; isHeader is only passed through to parseToolbarConfig.
     */
    override fun parseToolbar(node: JSONObject?, isHeader: Boolean, brandColour: String?): Toolbar? {
        try {
            if (node != null) {
                // The three item paddings are read once, shared by every screen config built
                // below, and also stored on the Toolbar.
                val leftItemPadding = parsePaddingConfig(node.optJSONObject("leftitempadding"))
                val middleItemPadding = parsePaddingConfig(node.optJSONObject("middleitempadding"))
                val rightItemPadding = parsePaddingConfig(node.optJSONObject("rightitempadding"))
                // Local helper: each key names an optional sub-object, and an absent key yields a
                // null config for that screen.
                fun config(key: String) = parseToolbarConfig(node.optJSONObject(key), leftItemPadding, middleItemPadding, rightItemPadding, isHeader, brandColour)
                // The toolbar's own items are parsed with null padding, while the screen configs
                // use the side paddings.
                return Toolbar(
                    article = config("article"),
                    backgroundColor = node.optString("backgroundcolor"),
                    bookmarkArticle = config("bookmarkarticle"),
                    puzzleArticle = config("puzzlearticle"),
                    buttonColor = node.optString("buttoncolor"),
                    highlightColor = node.optString("highlightcolor"),
                    items = parseToolbarItems(node.optJSONArray("items"), null, brandColour),
                    keylineBottom = parseKeylineConfig(node.optJSONObject("keylinebottom")),
                    leftItemPadding = leftItemPadding,
                    padding = parsePaddingConfig(node.optJSONObject("padding")),
                    page = config("page"),
                    advert = config("advert"),
                    replicaArticle = config("replicaarticle"),
                    replicaPage = config("replicapage"),
                    rightItemPadding = rightItemPadding,
                    roundedCorners = parseRoundedCorners(node.optJSONArray("roundedcorners")),
                    shadowOpacity = node.optDouble("shadowopacity", 0.0),
                    shadowRadius = node.optInt("shadowradius"),
                    alternative = parseAlternativeHeaders(node.optJSONObject("alternative")),
                    articlePopOverHeader = parseHeaders(node.optJSONObject("articlepopoverheader")),
                    footerColor = node.optString("footercolor"),
                    headerLogo = node.optString("headerlogo"),
                    homeHeight = node.optString("homeheight"),
                    keylineTop = parseKeylineConfig(node.optJSONObject("keylinetop")),
                    naturalHeight = node.optString("naturalheight"),
                    readerHeader = parseHeaders(node.optJSONObject("readerheader")),
                    middleItemPadding = middleItemPadding,
                    pdf = config("pdf"),
                    uppercaseText = node.optBoolean("uppercasetext")
                )
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
        return null
    }

    /**
     * Returns null, not an empty list, for a null or empty array, unlike parseActions.
     */
    override fun parseToolbarItems(node: JSONArray?, itemPadding: Padding?, brandColour: String?): List<ToolbarItem>? {
        try {
            if (node != null && node.length() > 0) {
                val items = ArrayList<ToolbarItem>()
                for (i in 0 until node.length()) {
                    // Non-object entries are skipped but still use up an index, so i is the array
                    // position: with [5, {...}] the one item is built with index 1.
                    val json = node.optJSONObject(i) ?: continue
                    // color falls back to brandColour, or to an empty string when that is null
                    // too; availablePhone defaults to true when absent.
                    val item = ToolbarItem(
                        action = json.optString("action"),
                        color = json.optString("color", brandColour ?: ""),
                        font = fontParser.parseFont(json.optJSONObject("font")),
                        text = json.optString("text"),
                        availablePhone = json.optBoolean("availablephone", true),
                        size = parseSize(json.optJSONObject("size")),
                        state = json.optString("state"),
                        hideOn = parseHideOn(json.optJSONArray("hideon")),
                        tintColor = json.optString("tintcolor"),
                        items = parseHideOn(json.optJSONArray("items")),
                        value = json.optString("value"),
                        iconUrl = json.optString("iconurl"),
                        isButton = json.optBoolean("isbutton"),
                        backgroundColor = json.optString("backgroundcolor"),
                        padding = parsePaddingConfig(json.optJSONObject("padding")),
                        subText = json.optString("subtext"),
                        overflow = json.optBoolean("overflow")
                    )
                    // type and guid are assigned after construction, so they are already set when
                    // buildItemState runs.
                    item.type = json.optString("type")
                    item.guid = json.optString("guid")
                    // A new StateMachineUtils is created for each item, and it receives the side
                    // padding and the array position.
                    StateMachineUtils().buildItemState(item, itemPadding, i)
                    items.add(item)
                }
                return items
            }
        } catch (t: Throwable) {
            // An exception on any single item discards the whole list: the error is reported and
            // null is returned.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
        return null
    }
}
