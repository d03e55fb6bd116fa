/*
 * Turns one ToolbarItem into a PSConfigItemState that describes its default look and layout, and
 * attaches it to the item as its only state. Text colour and margins fall back to item-level or
 * caller-supplied values when the item's font or padding leave them out. The item's type picks the
 * height percentage and may be rewritten in place, so the item is changed as a side effect. Any
 * exception is reported through ReaderManager, and the state filled so far is still returned.
 */
package com.sollario.configlib.util

import android.text.TextUtils
import com.sollario.configlib.model.Font
import com.sollario.configlib.model.Padding
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.utilities.ColourUtils

class StateMachineUtils {

    fun buildItemState(item: ToolbarItem, padding: Padding?, affinity: Int): PSConfigItemState {
        val primitive: Font? = item.font
        val primitivePadding: Padding? = item.padding
        val state = PSConfigItemState()
        try {
            // The font size defaults to 12 when the item has no font or the font has no size.
            state.fontSize = primitive?.size ?: 12
            val color: String? = primitive?.color
            if (primitive != null && !TextUtils.isEmpty(color)) {
                state.textColor = ColourUtils.parseColour(color!!)
            } else {
                state.textColor = ColourUtils.parseColour(item.color)
            }
            state.backgroundColor = ColourUtils.parseColour(item.backgroundColor)
            state.tintColor = ColourUtils.parseColour(item.tintColor)
            state.label = item.text
            // The height is full for view and verticalKeyline, -1 for the section, logo and date
            // types, and 50 for any other type.
            if ("view" == item.type || "verticalKeyline" == item.type) {
                state.heightPercentage = 100
            } else if ("section" == item.type || "bookmarkSection" == item.type || "logo" == item.type || "bookmarkLogo" == item.type
                    || "date" == item.type || "bookmarkDate" == item.type
            ) {
                state.heightPercentage = -1
            } else {
                state.heightPercentage = 50
                if ("icon" == item.type) {
                    item.type = "image"
                } else if ("textButton" == item.type) {
                    item.type = "text"
                }
            }
            val size = item.size
            state.minWidth = if (size != null) size.width ?: -1 else -1
            state.isSquare = "image" == item.type
            state.overflow = item.overflow ?: false
            // For example, affinity 4 gives priority 95, so a higher affinity means a lower
            // priority.
            val priority = 99 - affinity
            state.priority = priority
            state.enabled = true
            state.hidden = false
            // The item's own padding wins over the padding passed in; if both are null, the
            // margins keep their defaults.
            if (primitivePadding != null) {
                state.mMarginLeft = primitivePadding.left ?: 0
                state.mMarginRight = primitivePadding.right ?: 0
                state.mMarginTop = primitivePadding.top ?: 0
                state.mMarginBottom = primitivePadding.bottom ?: 0
            } else if (padding != null) {
                state.mMarginLeft = padding.left ?: 0
                state.mMarginRight = padding.right ?: 0
                state.mMarginTop = padding.top ?: 0
                state.mMarginBottom = padding.bottom ?: 0
            }
            state.url = item.iconUrl
            // A new map replaces any existing states, so earlier states are dropped.
            item.states = HashMap()
            item.states?.put(PSConfigItemState.ITEM_STATE.DEFAULT, state)
            item.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return state
    }


}
