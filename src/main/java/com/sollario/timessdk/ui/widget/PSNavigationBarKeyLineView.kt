/*
 * Navigation bar item that inflates the keyline layout and hands back its whole root view as the
 * content view.
 */
package com.sollario.timessdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.dorbeza.R
import com.sollario.reader_sdk.component.navigation.PSNavigationBarItemView

open class PSNavigationBarKeyLineView(context: Context?, attributeSet: AttributeSet?) : PSNavigationBarItemView(context, attributeSet) {

    override fun getLayout(): Int {
        return R.layout.navigation_bar_keyline
    }

    override fun getContentView(): View {
        return mRootView
    }
}
