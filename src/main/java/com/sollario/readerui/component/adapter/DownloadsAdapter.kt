/*
 * Newsstand list adapter for downloaded editions. Every position reports view type 3, which
 * selects the download item layout and a DownloadViewHolder. Binding runs the base class first and
 * then overwrites the title with a publication name. An edition passed to onEditionUpdated is
 * removed from the item list on the main thread, and the whole list is redrawn. Errors in binding
 * and removal are wrapped in a ContentException and passed to NewsstandManager.reportException
 * instead of being thrown.
 */
package com.sollario.readerui.component.adapter

import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.readerui.component.viewholder.DownloadViewHolder
import java.util.Locale

open class DownloadsAdapter(
    listener: View.OnClickListener?,
    onReloadButtonClickListener: View.OnClickListener?,
    datePickerClickListener: ContentViewHolder.DatePickerClickListener?
) : BasicNewsstandAdapter(listener, onReloadButtonClickListener, datePickerClickListener) {

    /**
     * Delegates to createViewHolder, which takes the same two values in the opposite order.
     */
    final override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(viewType, view)
    }

    final override fun getItemViewType(position: Int): Int {
        return 3
    }

    /**
     * Pixel size of the download thumbnail dimension as a decimal string; for example, a dimension
     * of 120 px gives "120".
     */
    final override fun getThumbnailHeight(): String {
        return ReaderManagerInstance.getInstance().applicationContext.resources.getDimensionPixelSize(R.dimen.ps_urls_thumbnails_download_imageHeight).toString()
    }

    final override fun getLayout(viewType: Int): Int {
        if (viewType == 3) return R.layout.ps_item_download
        return super.getLayout(viewType)
    }

    final override fun createViewHolder(viewType: Int, parentView: View): ContentViewHolder {
        if (viewType == 3) return DownloadViewHolder(parentView, mItemClickListener)
        return super.createViewHolder(viewType, parentView)
    }


    override fun onBindViewHolder(viewHolder: ContentViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        try {

            if (viewHolder is DownloadViewHolder) {
                // An item that is not a ReaderEdition makes this cast throw, and the catch below
                // reports it.
                val meta = items?.get(position) as ReaderEdition?
                setPublicationName(viewHolder, meta)
            }
        } catch (t: Throwable) {
            val ex =
                ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter")
            ex.setInternalException(t)
            NewsstandManager.reportException(ex)
        }
    }

    /**
     * Title source, in order: the name from the publicationMap entry for the lower-cased
     * publicationId, then the edition's own non-empty publicationName. If neither applies, the
     * title bound by the base class stays. An id such as "ABC" is looked up as "abc". If the map
     * has the key but its value is not a ReaderEdition, the title is left unchanged and the
     * edition's own name is not used either.
     */
    fun setPublicationName(downloadViewHolder: DownloadViewHolder?, mItem: ReaderEdition?) {
        if (downloadViewHolder == null || mItem == null)
            return

        try {
            // The publication map is keyed by lower-case publication id
            if (!TextUtils.isEmpty(mItem.publicationId) && publicationMap?.containsKey(mItem.publicationId.lowercase(
                    Locale.ROOT)
                ) == true) {
                // Locale.ROOT keeps the lowercasing independent of the device language, so this
                // key matches the one checked above.
                val publication = publicationMap?.get(mItem.publicationId.lowercase(Locale.ROOT)) as? ReaderEdition
                if (publication != null) {
                    downloadViewHolder.contentTitle?.text = publication.publicationName
                }
            } else if (mItem.publicationName != null && mItem.publicationName.isNotEmpty() && downloadViewHolder.contentTitle != null) {
                downloadViewHolder.contentTitle!!.text = mItem.publicationName
            }
        } catch (t: Throwable) {
            val ex =
                ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter")
            ex.setInternalException(t)
            NewsstandManager.reportException(ex)
        }
    }

    /**
     * Removes the edition from the list rather than redrawing one row. indexOf compares by equals,
     * and only the first match is removed. An edition that is not in the list, or a null list,
     * leaves everything unchanged.
     */
    final override fun onEditionUpdated(edition: ReaderEdition?) {
        try {
            // The list swap and notifyDataSetChanged must run on the main thread, so calls from
            // other threads are posted to the UI thread, where the edition is looked up again.
            val removeEdition = Runnable {
                val currentItems = items
                val index = currentItems?.indexOf(edition) ?: -1
                if (currentItems != null && index != -1) {
                    // A new mutable copy is assigned instead of removing from the current list in
                    // place, so the list object held before is not changed.
                    items = currentItems.toMutableList().apply {
                        removeAt(index)
                    }
                    // A full refresh is needed because every position after the removed item
                    // shifts down by one.
                    notifyDataSetChanged()
                }
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                removeEdition.run()
            } else {
                PSThreadManager.getInstance().submitOnUiThread(removeEdition)
            }
        } catch (t: Throwable) {
            val ex =
                ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter")
            ex.setInternalException(t)
            NewsstandManager.reportException(ex)
        }
    }
}
