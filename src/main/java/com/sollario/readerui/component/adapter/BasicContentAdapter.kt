package com.sollario.readerui.component.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.ThumbnailMode
import com.sollario.readerui.component.viewholder.ContentViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Runs [block]; a throw is handed to [errorAction] as a ContentException under [tag].
 */
inline fun trycatch(tag: String, errorAction: (ContentException) -> Unit, block: () -> Unit) {
    // Throwable is caught, so Errors as well as exceptions reach errorAction instead of the
    // caller.
    try {
        block()
    } catch (t: Throwable) {
        // Because the function is inline, a bare return inside block leaves the enclosing
        // function, not just the block.
        errorAction(ContentException(ContentException.Reason.EXCEPTION, tag, t))
    }
}

/**
 * Base of the newsstand lists (archive, downloads, bookmarks, search): one ContentViewHolder per
 * item, the per-edition download state, and the hooks the lists fill in for thumbnails, names and
 * dates.
 */
abstract class BasicContentAdapter(
    clickListener: View.OnClickListener?,
    val blockedClickListener: View.OnClickListener?,
    val datePickerClickListener: ContentViewHolder.DatePickerClickListener?
) : BaseRecyclerViewAdapter<Any?, RecyclerView.ViewHolder>(clickListener) {

    enum class ITEM_STATE { DEFAULT, DOWNLOADING, DELETING }

    companion object {
        fun onImageLoadFailed(e: ContentException?, holder: ContentViewHolder?) {
            NewsstandManager.reportException(e)
        }
    }

    /** Row showing the loading cell, -1 for none. */
    var loadingPosition: Int = -1
    var imageType: String? = null
    /** Publications by lower-case guid, for names and covers. */
    var publicationMap: HashMap<String?, ReaderEdition?>? = null
    /**
     * Keyed by edition guid; these four maps stay null until initMaps runs.
     */
    var itemStates: HashMap<String?, ITEM_STATE>? = null
    var listeners: HashMap<String?, Any?>? = null
    var progressMap: HashMap<String?, Int>? = null
    var packets: HashMap<Any?, Any?>? = null

    /** The list offers the archive's date picker; [selectedDateText] is the day it shows. */
    var useDatePicker = false
    var selectedDateText: String? = null
    private var thumbnailMode: ThumbnailMode? = null

    /** Dates of the items are read with [inputFormat], else [fallbackInputFormat], and shown with [outputFormat]. */
    var inputFormat: SimpleDateFormat? = null
    var fallbackInputFormat: SimpleDateFormat? = null
    var outputFormat: SimpleDateFormat? = null

    /** Sets the date patterns; an empty or bad pattern leaves its format null. */
    fun setDateFormats(input: String?, inputSecond: String?, output: String?) {
        inputFormat = dateFormat(input)
        fallbackInputFormat = dateFormat(inputSecond)
        outputFormat = dateFormat(output)
    }

    private fun dateFormat(pattern: String?): SimpleDateFormat? {
        // Null and empty patterns both give null without trying SimpleDateFormat.
        if (pattern.isNullOrEmpty()) return null
        return try {
            SimpleDateFormat(pattern, Locale.getDefault())
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** How covers are sized; null keeps the layout's size. */
    fun setThumbnailMode(mode: ThumbnailMode?) {
        thumbnailMode = mode
    }

    fun getThumbnailMode(): ThumbnailMode? = thumbnailMode

    /** The item of a clicked row (its tag_metaPosition), null if the row has none. */
    fun itemAt(view: View?): Any? {
        // No tag, or a tag that is not an Int, gives null.
        val position = view?.getTag(R.id.tag_metaPosition) as? Int ?: return null
        // getOrNull also gives null when the list has shrunk since the row was tagged.
        return mList?.getOrNull(position)
    }

    /** Creates the download-state maps; until then every lookup finds nothing. */
    open fun initMaps() {
        itemStates = HashMap()
        listeners = HashMap()
        progressMap = HashMap()
        packets = HashMap()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Maps that already exist are kept, so reattaching the adapter does not lose download
        // states.
        if (itemStates == null) initMaps()
    }

    override fun getLayout(viewType: Int): Int = R.layout.view_simple_text

    /**
     * Every row has view type 1, so createViewHolder always receives 1.
     */
    override fun getItemViewType(position: Int): Int = 1

    override fun getViewHolder(v: View, viewType: Int): RecyclerView.ViewHolder {
        // A null from createViewHolder falls back to a plain ContentViewHolder.
        return createViewHolder(viewType, v) ?: ContentViewHolder(v, mItemClickListener)
    }

    open fun createViewHolder(viewType: Int, view: View): ContentViewHolder? = ContentViewHolder(view, mItemClickListener)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is ContentViewHolder) onBindViewHolder(holder, position)
    }

    /** Tags the row with its position (read back by [itemAt] on a tap) and shows its edition's title and date. */
    open fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        trycatch("BasicContentAdapter", { NewsstandManager.reportException(it) }) {
            // The tag is set before the item check, so taps on non-edition rows still resolve to
            // their position.
            holder.itemView.setTag(R.id.tag_metaPosition, position)
            // This return leaves onBindViewHolder (trycatch is inline), so a non-edition row keeps
            // whatever texts the holder had before.
            val edition = mList?.getOrNull(position) as? ReaderEdition ?: return
            holder.titleText?.text = getSectionTitle(edition)
            holder.contentTimeStamp?.text = getDisplayDate(edition)
        }
    }

    open fun getThumbnailHeight(): String = ""
    open fun getThumbnailDir(o: Any?): String = ""
    open fun getThumbnailDir(edition: ReaderEdition): String = ""
    open fun getThumbnailUrl(o: Any?): String = ""
    open fun getEditionName(o: Any?): String = ""
    open fun getPageLabel(o: Any?): String = ""
    open fun updateDownloadButton(holder: ContentViewHolder?, o: Any?) {}
    open fun toggleBookmark(holder: ContentViewHolder?, o: Any?) {}
    open fun onImageLoaded(holder: ContentViewHolder?) {}
    open fun onEditionUpdated(edition: ReaderEdition?) {}
    open fun getCoverUrl(edition: ReaderEdition): String = ""
    open fun getDisplayDate(edition: ReaderEdition): String? = edition.date
    open fun getSectionTitle(edition: ReaderEdition): String? = edition.name
    open fun onDownloadClick(holder: ContentViewHolder?, edition: ReaderEdition) {}
    open fun updateDownloadState(holder: ContentViewHolder?, edition: ReaderEdition) {}
    open fun onHandleDelete(holder: ContentViewHolder?, edition: ReaderEdition) {}

    /**
     * A null name becomes the empty string.
     */
    fun formatEditionName(name: String?): String = name ?: ""
}
