/*
 * Adapts a toolbar description, whose fields are kept as given, to the reader SDK's navigation bar
 * interface. The SDK reads it through getSettings and getItems. Each of these builds its result on
 * the first call and returns the same object afterwards. The setters and the add/remove methods
 * ignore their arguments, so the bar is shaped only by the constructor values and by rightItems,
 * the one reassignable field. equals, hashCode and toString all work from the nine constructor
 * properties and leave out the cached settings and items.
 */
package com.sollario.configlib.model

import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.IConfigNavigationBar
import com.sollario.reader_sdk.component.`object`.config.PSConfigNavigationBarItems
import com.sollario.reader_sdk.component.`object`.config.PSConfigNavigationBarSettings

/**
 * leftItems, middleItems and rightItems are untyped lists, and only their elements that implement
 * IConfigItem reach the SDK (see getItems).
 */
class ToolbarConfig (
        val height:Int? = -2,
        val leftItems:List<*>? = null,
        val middleItems:List<*>? = null,
        var rightItems:List<*>? = null,
        val hasShadow:Boolean? = false,
        val padding:Padding? = null,
        val roundedCorners:List<*>? = null,
        val shadowOpacity:Double? = 0.0,
        val shadowRadius:Int? = 0) : IConfigNavigationBar {

    /**
     * Created on the first getSettings call and then kept; none of the constructor values are
     * copied into it.
     */
    private var settings: PSConfigNavigationBarSettings? = null

    private var items: PSConfigNavigationBarItems? = null

    override fun getCachableImages(): ArrayList<String> {
        return ArrayList()
    }

    override fun setSettings(settings: PSConfigNavigationBarSettings?) {
      //can't modify these settings
    }

    override fun getSettings(): PSConfigNavigationBarSettings? {
        if (settings == null){
            settings = PSConfigNavigationBarSettings()
        }
        return settings
    }

    override fun setItems(items: PSConfigNavigationBarItems?) {
        //can't modify these items
    }

    override fun addItem(list: List<IConfigItem>?, item: IConfigItem?) {
        //can't add these items
    }

    override fun addItem(list: List<IConfigItem>?, item: IConfigItem?, index: Int) {
        //can't add these items
    }

    override fun removeItem(list: List<IConfigItem>?, item: IConfigItem?) {
        //can't remove these items
    }

    /**
     * Builds the items once, filtering each list to its IConfigItem elements: [item, "x", null]
     * becomes [item], and a null list stays null. Reassigning rightItems after the first call does
     * not change the cached result.
     */
    override fun getItems(): PSConfigNavigationBarItems? {
         if (items == null){
             items = PSConfigNavigationBarItems()
             items?.left = leftItems?.filterIsInstance<IConfigItem>()
             items?.middle = middleItems?.filterIsInstance<IConfigItem>()
             items?.right = rightItems?.filterIsInstance<IConfigItem>()
         }
        return items
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToolbarConfig) return false

        if (height != other.height) return false
        if (leftItems != other.leftItems) return false
        if (middleItems != other.middleItems) return false
        if (rightItems != other.rightItems) return false
        if (hasShadow != other.hasShadow) return false
        if (padding != other.padding) return false
        if (roundedCorners != other.roundedCorners) return false
        if (shadowOpacity != other.shadowOpacity) return false
        if (shadowRadius != other.shadowRadius) return false

        return true
    }

    /**
     * Combines the same fields that equals compares with a 31 multiplier, counting null as 0; with
     * all defaults it starts at -2 from height. Because rightItems can be reassigned, the hash can
     * change during an object's life.
     */
    override fun hashCode(): Int {
        var result = height?.hashCode() ?: 0
        result = 31 * result + (leftItems?.hashCode() ?: 0)
        result = 31 * result + (middleItems?.hashCode() ?: 0)
        result = 31 * result + (rightItems?.hashCode() ?: 0)
        result = 31 * result + (hasShadow?.hashCode() ?: 0)
        result = 31 * result + (padding?.hashCode() ?: 0)
        result = 31 * result + (roundedCorners?.hashCode() ?: 0)
        result = 31 * result + (shadowOpacity?.hashCode() ?: 0)
        // An Int's hashCode is its own value, so the radius is added directly.
        result = 31 * result + (shadowRadius ?: 0)
        return result
    }

    override fun toString(): String {
        return "ToolbarConfig(" +
                "height=$height, " +
                "leftItems=$leftItems, " +
                "middleItems=$middleItems, " +
                "rightItems=$rightItems, " +
                "hasShadow=$hasShadow, " +
                "padding=$padding," +
                " roundedCorners=$roundedCorners, " +
                "shadowOpacity=$shadowOpacity, " +
                "shadowRadius=$shadowRadius" +
                ")"
    }

}
