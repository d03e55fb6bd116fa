/*
 * Holds a dialog's title, body text and positive and negative button views, looked up by id once
 * the view's children are inflated from XML.
 */
package com.sollario.timessdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.dorbeza.R

class DialogView(context: Context, attrs: AttributeSet?) : LinearLayoutCompat(context, attrs) {
    var mTitleTV: TextView? = null
    var mTextTV: TextView? = null
    var mPositiveTV: TextView? = null
    var mNegativeTV: TextView? = null
    var mContainer: View? = null

    open val layout: Int
        get() = R.layout.view_dialog

    /**
     * The fields stay null until this runs, and an id missing from the inflated layout leaves its
     * field null.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        this.mTitleTV = this.findViewById(R.id.dialog_title)
        this.mTextTV = this.findViewById(R.id.dialog_text)
        this.mPositiveTV = this.findViewById(R.id.dialog_positive)
        this.mNegativeTV = this.findViewById(R.id.dialog_negative)
    }
}
