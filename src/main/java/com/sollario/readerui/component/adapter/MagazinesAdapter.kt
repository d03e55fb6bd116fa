/*
 * Newsstand adapter for magazines. It picks a layout per view type and reports the magazine
 * dimension's pixel height, as a string, as the thumbnail height.
 */
package com.sollario.readerui.component.adapter

import android.view.View
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.readerui.component.viewholder.ContentViewHolder

open class MagazinesAdapter(
    listener: View.OnClickListener?,
    onReloadButtonClickListener: View.OnClickListener?,
    datePickerClickListener: ContentViewHolder.DatePickerClickListener?
) : BasicNewsstandAdapter(listener, onReloadButtonClickListener, datePickerClickListener) {
    /**
     * Type 2 shows the loading layout, type 1 the magazine item, and any other type a plain text
     * view.
     */
    final override fun getLayout(viewType: Int): Int {
        return when (viewType) {
            2 -> R.layout.ps_item_magazine_loading
            1 -> R.layout.ps_item_magazine
            else -> R.layout.view_simple_text
        }
    }


    final override fun getThumbnailHeight(): String {
        return ReaderManagerInstance.getInstance().applicationContext.resources.getDimensionPixelSize(R.dimen.ps_urls_thumbnails_magazines_imageHeight).toString()
    }


}
