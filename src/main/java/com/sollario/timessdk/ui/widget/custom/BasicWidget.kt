package com.sollario.timessdk.ui.widget.custom

import android.view.View
import android.widget.FrameLayout

/**
 * Passes a null Context to FrameLayout; getLayout supplies the layout resource id that subclasses
 * inflate into mRootView.
 */
abstract class BasicWidget protected constructor() : FrameLayout(null) {

    var mRootView: View? = null

    abstract fun getLayout(): Int
}
