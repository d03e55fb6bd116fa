/*
 * Extends TabLayout so callers can give the tab text size in sp. setTabTextSize converts it to
 * pixels with the display metrics; for example, 14 sp at a scaled density of 2.0 becomes 28 px.
 */
package com.google.android.material.tabs

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

open class CustomTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TabLayout(context, attrs) {

    fun setTabTextSize(textSize: Float) {
        this.tabTextSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.resources.displayMetrics)
    }

}
