/*
 * Supplies the archive list's layouts and thumbnail height on top of the newsstand adapter, and
 * turns a loading cell at the first row on or off. View type 1 maps to the item layout, 2 to the
 * loading layout, and any other type to a plain text row.
 */
package com.sollario.readerui.component.adapter

import android.view.View
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.readerui.component.viewholder.ContentViewHolder

open class ArchiveAdapter(
    val itemLayout: Int = R.layout.ps_item_archive,
    val loadingLayout: Int = R.layout.ps_item_archive_loading,
    clickListener: View.OnClickListener,
    blockedClickListener: View.OnClickListener,
    listener: ContentViewHolder.DatePickerClickListener? = null
) : BasicNewsstandAdapter(clickListener, blockedClickListener, listener) {

    override fun getLayout(viewType: Int): Int {
        return when (viewType) {
            1 -> itemLayout
            2 -> loadingLayout
            else -> R.layout.view_simple_text
        }
    }

    /** While the newsstand loads, the first row shows the loading cell. */
    fun setLoading(loading: Boolean?) {
        // Null counts as false, so only an explicit true puts the loading cell at position 0; -1
        // is never a valid adapter position, so no row is treated as loading.
        loadingPosition = if (loading == true) 0 else -1
        notifyDataSetChanged()
    }

    final override fun getThumbnailHeight(): String {
        return ReaderManagerInstance.getInstance()?.applicationContext?.resources?.getDimensionPixelSize(
            R.dimen.ps_urls_thumbnails_archive_imageHeight
        ).toString()
    }
}
