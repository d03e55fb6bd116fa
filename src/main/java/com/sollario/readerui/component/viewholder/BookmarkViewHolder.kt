/*
 * Adds a share button to the download row holder. The lookup runs in the init chain that the base
 * constructor starts, and lateinit keeps the value.
 */
package com.sollario.readerui.component.viewholder

import android.view.View
import android.widget.ImageView

import com.dorbeza.R

open class BookmarkViewHolder(itemView: View, listener: View.OnClickListener?) : DownloadViewHolder(itemView, listener) {

    lateinit var shareButton: ImageView

    override fun init(itemView: View) {
        super.init(itemView)
        shareButton = itemView.findViewById(R.id.ps_item_shareButton)
    }
}
