package com.sollario.timessdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView

/**
 * Navigation bar of the template reader; its progress bar shows how far the edition being read
 * has downloaded.
 */
open class TemplateNavigationBar : PSNavigationBarView {
    /**
     * The three view constructors allow creation in code, inflation from XML, or a default style
     * attribute.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
}
