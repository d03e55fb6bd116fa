/*
 * Extends the content row holder with a title view found by init during construction. lateinit has
 * no initializer, so nothing resets that value after the base constructor.
 */
package com.sollario.readerui.component.viewholder

import android.view.View
import android.widget.TextView

import com.dorbeza.R

open class DownloadViewHolder(itemView: View, listener: View.OnClickListener?) : ContentViewHolder(itemView, listener) {

    lateinit var contentTitle: TextView

    override fun init(itemView: View) {
        super.init(itemView)
        contentTitle = itemView.findViewById(R.id.ps_item_contentTitle)
    }
}
