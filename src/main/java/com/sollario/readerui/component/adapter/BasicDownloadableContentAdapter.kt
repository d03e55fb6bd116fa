/*
 * Base for lists of downloadable editions: it keeps per-guid maps of editions and download
 * progress, plus a map of download tasks, and picks between a normal content row and a loading
 * row. initMaps creates the three maps after the parent's own set-up; until then they are null,
 * and the safe calls in clearDownloadState do nothing. Each new holder gets date-picker click
 * handlers when its layout has a date picker. runCompletionCallback fires the optional callback
 * and reports any error instead of throwing it.
 */
package com.sollario.readerui.component.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.readerui.component.viewholder.LoadingContentViewHolder

abstract class BasicDownloadableContentAdapter<EDITION_TYPE, PUBLICATION_TYPE>(
    clickListener: View.OnClickListener?,
    blockedClickListener: View.OnClickListener?,
    listener: ContentViewHolder.DatePickerClickListener?
) : BasicContentAdapter(clickListener, blockedClickListener, listener) {

    var editionsByGuid: HashMap<String, EDITION_TYPE>? = null
    // Keyed by the download listener, not by guid
    var tasksByGuid: HashMap<Any, Any>? = null
    var progressByGuid: HashMap<String, Int>? = null
    var completionCallback: (() -> Unit)? = null


    override fun getItemViewType(position: Int): Int {
        // Only the row at loadingPosition gets type 2; every other row gets type 1, and when
        // loadingPosition is -1 that means all of them.
        return if (position == loadingPosition) 2 else 1
    }

    override fun getLayout(viewType: Int): Int {
        return when (viewType) {
            1 -> R.layout.ps_item_archive
            2 -> R.layout.ps_item_archive_loading
            else -> super.getLayout(viewType)
        }
    }

    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(viewType, view)
    }

    final override fun initMaps() {
        super.initMaps()
        trycatch(tag = "PS_BasicContentAdapter", errorAction = { e -> NewsstandManager.reportException(e) }) {
            tasksByGuid = HashMap()
            editionsByGuid = HashMap()
            progressByGuid = HashMap()
        }
    }

    override fun createViewHolder(viewType: Int, view: View): ContentViewHolder {
        // Any type other than 1, including 2, gets the loading holder, which also takes the
        // blocked-click listener.
        val holder = if (viewType == 1) {
            ContentViewHolder(view, mItemClickListener)
        } else {
            LoadingContentViewHolder(view, mItemClickListener, blockedClickListener)
        }
        // Handlers are wired only when the layout has a date picker; each handler is given this
        // adapter, the holder and a distinct index of 0, 1 or 2.
        holder.datePicker?.let {
            holder.datePickerBtn1?.setOnClickListener(DatePickerClickHandler(this, holder, 0))
            holder.datePickerBtn2?.setOnClickListener(DatePickerClickHandler(this, holder, 1))
            holder.datePickerBtnClear?.setOnClickListener(DatePickerClickHandler(this, holder, 2))
        }
        return holder
    }

    /** Binds one row's content; the lists that bind their rows item by item override it. */
    open fun bindItem(holder: ContentViewHolder, position: Int, content: EDITION_TYPE) {}

    fun runCompletionCallback() {
        trycatch(tag = "PS_BasicContentAdapter", errorAction = { e -> NewsstandManager.reportException(e) }) {
            completionCallback?.invoke()
        }
    }

    // Drops everything tracked for the download of the given guid and its listener.
    fun clearDownloadState(guid: String, listener: BasicNewsstandAdapter.DownloadListener?) {
        try {
            progressByGuid?.remove(guid)
            editionsByGuid?.remove(guid)
            // tasksByGuid is keyed by the listener, so the task entry is removed through it and
            // stays in place when no listener is passed.
            listener?.let { tasksByGuid?.remove(it) }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter", e)
            )
        }
    }
}
