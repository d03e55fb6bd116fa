/*
 * Click listener that forwards a tap to the adapter's date picker listener, passing the holder's
 * first button text and its second button. The boolean argument is false for mode 0 or 1 and true
 * for any other mode. If the adapter has no listener set, nothing happens.
 */
package com.sollario.readerui.component.adapter

import android.view.View
import com.sollario.readerui.component.viewholder.ContentViewHolder

class DatePickerClickHandler(
    private val adapter: BasicDownloadableContentAdapter<*, *>,
    private val holder: ContentViewHolder,
    private val mode: Int ) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> adapter.datePickerClickListener?.onDatePickerClick(
                holder.datePickerBtn1Text,
                holder.datePickerBtn2,
                false
            )
            1 -> adapter.datePickerClickListener?.onDatePickerClick(
                holder.datePickerBtn1Text,
                holder.datePickerBtn2,
                false
            )
            else -> adapter.datePickerClickListener?.onDatePickerClick(
                holder.datePickerBtn1Text,
                holder.datePickerBtn2,
                true
            )
        }
    }

}
