package com.evrerel.flagship.features.pagebuilder

import android.content.Context
import android.view.Gravity

import com.dorbeza.R
import com.evrerel.flagship.features.sections.model.Alignment
import com.evrerel.flagship.features.sections.model.Dimensions
import com.evrerel.flagship.features.sections.model.Feature
import com.evrerel.flagship.features.sections.model.FontStyle
import com.evrerel.flagship.features.sections.model.Headline
import com.evrerel.flagship.features.sections.model.Item
import com.evrerel.flagship.features.sections.model.ScreenSize
import com.evrerel.flagship.features.sections.model.Size

import kotlin.math.max
import kotlin.math.min

object ModelHelper {

    /**
     * One scratch array per thread, reused by resolveColumns so each call avoids a new allocation
     * while separate threads never share it.
     */
    val sizeCache = ThreadLocal<Array<Int?>>()

    /**
     * Get size multiplier from Int-Array resource.
     */
    @JvmStatic
    fun getSizeMultiplier(context: Context, size: Size?, arrayId: Int): Float {
        val array = context.resources.getIntArray(arrayId)
        // Clamps the ordinal into the array's range, so sizes past the end reuse the last entry;
        // with an empty array the clamp gives 0, which is why the empty check must run before
        // indexing.
        val index = max(0, min((size ?: Size.NORMAL).ordinal, array.size - 1))

        if(array.isEmpty()) {
            return 1.0f
        }

        // Resource value -> Multiplier.
        return array[index] / 10000f
    }

    /**
     * Returns the gravity constant associated with an [Alignment] value.
     */
    @JvmStatic
    fun alignmentToGravity(alignment: Alignment) = when(alignment) {
        Alignment.INHERIT -> Gravity.NO_GRAVITY
        Alignment.LEFT -> Gravity.LEFT
        Alignment.CENTER -> Gravity.CENTER
        Alignment.RIGHT -> Gravity.RIGHT
    }

    /**
     * Returns the font-size which should be used for this headline.
     */
    fun getHeadlineFontSize(context: Context, headline: Headline): Int {
        val res = context.resources
        var size = when(headline.fontStyle) {
            FontStyle.THIN_STYLE -> res.getDimensionPixelSize(R.dimen.page_headline_thin_size_base)
            FontStyle.NORMAL_STYLE -> res.getDimensionPixelSize(R.dimen.page_headline_normal_size_base)
            FontStyle.HIGHLIGHT_STYLE -> res.getDimensionPixelSize(R.dimen.page_headline_highlight_size_base)
            else -> {
                res.getDimensionPixelSize(R.dimen.page_headline_normal_size_base)
            }
        }.toFloat()

        // Example: a 20px base with a multiplier of 1.25 gives 25px after rounding.
        size *= getSizeMultiplier(context, headline.size, R.array.text_size_multiplier)

        return Math.round(size)
    }

    /**
     * Returns the gravity constant which should be used for this item.
     */
    @JvmStatic
    fun getItemGravity(item: Item): Int {
        return if (item is Feature) {
            alignmentToGravity(item.textAlignment ?: Alignment.LEFT)
        } else alignmentToGravity(Alignment.LEFT)
    }

    /**
     * Returns the column-span that is configured for the supplied [screenSize].
     * @param screenSize The active screen-size.
     * @param dimensions The dimensions for which the column-span should be resolved.
     * @return The column-span for this screen size.
     */
    fun resolveColumns(screenSize: ScreenSize, dimensions: Dimensions?): Int {
        // Without dimensions the item spans the full 12-column grid.
        if (dimensions == null) return 12
        val values = sizeCache.get() ?: {
            val arr = arrayOfNulls<Int>(5)
            sizeCache.set(arr)
            arr
        }()

        // Every slot is rewritten on each call, so values left from an earlier call never leak
        // into this one.
        values[screenSizeIndex(ScreenSize.XSMALL)] = dimensions.xSmall
        values[screenSizeIndex(ScreenSize.SMALL)] = dimensions.small
        values[screenSizeIndex(ScreenSize.MEDIUM)] = dimensions.medium
        values[screenSizeIndex(ScreenSize.LARGE)] = dimensions.large
        values[screenSizeIndex(ScreenSize.XLARGE)] = dimensions.xLarge

        // Use the column span of this size. If it is not defined,
        // fall back to the last defined column span.
        var resolvedValue: Int? = values[screenSizeIndex(screenSize)]
        // The search runs from XLARGE down, so the largest defined size wins, not the nearest one
        // below the requested size.
        if (resolvedValue == null) {
            var index = values.size - 1
            while (index >= 0) {
                if (values[index] != null) {
                    resolvedValue = values[index]
                    break
                }
                index--
            }
        }
        if (resolvedValue == null) {
            resolvedValue = 12
        }

        // Clamps to 0..12, e.g. a configured 15 becomes 12.
        return max(0, min(12, resolvedValue))
    }

    fun screenSizeIndex(size: ScreenSize) = when (size) {
        ScreenSize.XSMALL -> 0
        ScreenSize.SMALL -> 1
        ScreenSize.MEDIUM -> 2
        ScreenSize.LARGE -> 3
        ScreenSize.XLARGE -> 4
    }
}
