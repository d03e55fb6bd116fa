package com.sollario.timessdk.ui.widget.custom

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * getLayout supplies the layout resource id that subclasses
 * inflate into mRootView.
 */
abstract class BasicWidget protected constructor(context: Context) : FrameLayout(context) {

    var mRootView: View? = null

    abstract fun getLayout(): Int
}
