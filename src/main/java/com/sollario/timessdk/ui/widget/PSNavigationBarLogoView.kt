/*
 * Image-based navigation bar item that supplies the logo layout for its parent to inflate.
 */
package com.sollario.timessdk.ui.widget

import android.content.Context
import android.util.AttributeSet

import com.dorbeza.R
import com.sollario.reader_sdk.component.navigation.PSNavigationBarItemImageView

open class PSNavigationBarLogoView(context: Context?, attributeSet: AttributeSet?) : PSNavigationBarItemImageView(context, attributeSet) {

    override fun getLayout(): Int {
        return R.layout.navigation_bar_logo
    }
}
