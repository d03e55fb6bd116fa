/*
 * Adds a popup title view to the bookmark row holder. Because init is final here, this is the last
 * step of the lookup chain started by the base constructor.
 */
package com.sollario.readerui.component.viewholder

import android.view.View
import android.widget.TextView

import com.dorbeza.R

open class PopupViewHolder constructor(itemView: View, listener: View.OnClickListener?) :
    BookmarkViewHolder(itemView, listener) {

    lateinit var popupTitle: TextView

    final override fun init(itemView: View) {
        super.init(itemView)
        popupTitle = itemView.findViewById(R.id.ps_item_popupTitle)
    }
}
