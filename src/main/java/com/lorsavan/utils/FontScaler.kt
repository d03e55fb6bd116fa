package com.lorsavan.utils

import android.content.Context
import android.widget.TextView
import com.lorsavan.R

object FontScaler {
    private val SCALE_SMALL = 1f * 4 / 5
    private val SCALE_MEDIUM = 1f
    private val SCALE_LARGE = 1f * 6 / 5
    private val SCALE_EXTRA_LARGE = 1f * 7 / 5
    private val SCALE_JUMBO = 1f * 8 / 5
    private val scales = floatArrayOf(SCALE_SMALL, SCALE_MEDIUM, SCALE_LARGE, SCALE_EXTRA_LARGE,
            SCALE_JUMBO)

    private fun getScale(context: Context): Float {
        val names = context.resources.getStringArray(R.array.font_size_names)
        // With no stored choice, the second name counts as the default, which lines up with
        // SCALE_MEDIUM.
        val preferencePos = Storage.get(context, context.getString(R.string.font_size_preference_key), names[1])
        // Name positions map one-to-one onto scales; a stored name missing from the array gives -1
        // and then SCALE_MEDIUM is used.
        val scaleIndex = names.toList().indexOf(preferencePos)
        return if (scaleIndex < 0) SCALE_MEDIUM else scales[scaleIndex]
    }

    @JvmStatic
    fun scale(context: Context?, vararg views: TextView) {
        if (context != null) {
            val scale = getScale(context)
            for (view in views) {
                // textSize reads back in pixels but the setter takes sp, so the value is converted
                // first; without it the size would grow by the density on every call.
                view.textSize = px2sp(context, view.textSize) * scale
            }
        }
    }

    /**
     * Convert absolute pixel size to scaled pixel size dynamically
     */
    fun px2sp(context: Context, rawPx: Float): Float {
        // 42 px at a scaled density of 3.0 gives 14 sp.
        val scale = context.resources.displayMetrics.scaledDensity
        return rawPx / scale
    }
}
