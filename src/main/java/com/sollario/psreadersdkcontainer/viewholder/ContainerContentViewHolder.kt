package com.sollario.psreadersdkcontainer.viewholder

import android.view.View
import android.view.ViewGroup
import com.dorbeza.R
import com.sollario.readerui.component.viewholder.ContentViewHolder

/**
 * Content view holder that also binds the image container view
 * You can update this to customise the appearance of your list items
 */
open class ContainerContentViewHolder(view: View, listener: View.OnClickListener?) : ContentViewHolder(view, listener) {
    var container: ViewGroup? = null

    override fun init(v: View) {
        super.init(v)
        // The image container lookup runs after the base init, so the container reference is
        // assigned once the base holder has bound its own views.
        container = v.findViewById<ViewGroup>(R.id.imageViewContainer)
    }
}
