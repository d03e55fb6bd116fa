/*
 * Reads the ad configuration: it resolves a position mapping, picks one size list by index, and
 * checks whether every size in a list fits the screen width in dp.
 */
package com.evrerel.adsinf

import android.content.Context
import android.graphics.Point

object AdsUtil {

    // Null for position 0 when any mapping exists, otherwise an empty string
    @JvmStatic
    fun resolveMapping(position: Int, positionsMappings: List<PositionsMappings>?): String? {
        positionsMappings?.forEach { _ ->
            if (position == 0) return null
        }
        return ""
    }

    /**
     * Returns the inner list at index, or null when the outer list is null or empty, or the index
     * is out of range.
     */
    @JvmStatic
    fun getListAt(index: Int, list: List<List<AdDimension>>?): List<AdDimension>? {
        return if (index < 0 || list == null || list.isEmpty() || index >= list.size) null else {
            list[index]
        }
    }

    @JvmStatic
    fun fitsScreen(context: Context, index: Int, listSizes: List<List<AdDimension>>?): Boolean {
        // Missing or out-of-range size data counts as fitting.
        if (listSizes == null || index < 0 || index >= listSizes.size) return true
        val adSizes = listSizes[index] ?: return true
        val density = context.resources.displayMetrics.density
        val realSize = Point(
            context.resources.displayMetrics.widthPixels,
            context.resources.displayMetrics.heightPixels
        )
        val screenSize = realSize
        // Index syntax calls Point.set, so x becomes the width in dp and y the height in dp.
        // realSize is changed too, because it is the same object. For example, 1080 px at density
        // 2.75 gives 392 dp, so a 728-wide ad fails.
        screenSize[(realSize.x / density).toInt()] = (realSize.y / density).toInt()
        for (adSize in adSizes) {
            if (adSize.w > screenSize.x) return false
        }
        return true
    }
}
