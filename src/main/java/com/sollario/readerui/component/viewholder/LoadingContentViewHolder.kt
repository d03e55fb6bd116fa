/*
 * Row holder whose touchBlocker view forwards clicks to loadMoreClickListener. The wiring is
 * repeated in the init block once construction has finished.
 */
package com.sollario.readerui.component.viewholder

import android.view.View
import android.widget.ProgressBar

import com.dorbeza.R

class LoadingContentViewHolder constructor(
    itemView: View,
    clickListener: View.OnClickListener,
    private val loadMoreClickListener: View.OnClickListener?
) : ContentViewHolder(itemView, clickListener) {

    /**
     * This = null initializer runs after the base constructor and resets any view that init found
     * earlier, which is one more reason the init block repeats the lookup.
     */
    var touchBlocker: View? = null

    init {
        // init() first runs from the base constructor, before loadMoreClickListener is assigned
        touchBlocker = itemView.findViewById(R.id.ps_item_touchBlocker)
        touchBlocker?.setOnClickListener(loadMoreClickListener)
    }

    override fun init(itemView: View) {
        super.init(itemView)
        touchBlocker = itemView.findViewById(R.id.ps_item_touchBlocker)
        if (touchBlocker != null) {
            touchBlocker?.setOnClickListener(loadMoreClickListener)
        }
        val isRefreshing = itemView.findViewById<ProgressBar>(R.id.ps_item_progressSpinner)
    }
}
