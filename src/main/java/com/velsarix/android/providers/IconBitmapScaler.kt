/*
 * Resizes an icon bitmap to a square whose side is picked from the screen density, and skips
 * scaling when the width already matches.
 */
package com.velsarix.android.providers

import android.content.Context
import android.graphics.Bitmap

internal object IconBitmapScaler {
    fun scaleForDensity(context: Context, bitmap: Bitmap): Bitmap {
        var icon = bitmap

        icon.setHasAlpha(true)

        val origIconWidth = icon.width
        val metrics = context.resources.displayMetrics

        // Density maps to a bucket: below 1.5 gives 1, exactly 1.5 gives 2, up to 2 gives 3, up to
        // 3 gives 4, and above gives 5; density 2.0 gives bucket 3, so a 96-pixel icon becomes 48
        // by 48.
        val density = when {
            metrics.density < 1.5 -> 1
            metrics.density == 1.5f -> 2
            (metrics.density > 1.5 && metrics.density <= 2) -> 3
            (metrics.density > 2 && metrics.density <= 3) -> 4
            else -> 5
        }

        val desiredIconWidth = when (density) {
            1 -> 24
            2 -> 36
            3 -> 48
            4 -> 72
            5 -> 96
            else -> throw NullPointerException()
        }

        //Only scale the icon if it's the wrong size
        if (origIconWidth != desiredIconWidth) {
            icon = Bitmap.createScaledBitmap(icon, desiredIconWidth, desiredIconWidth, true)
        }

        return icon
    }
}
