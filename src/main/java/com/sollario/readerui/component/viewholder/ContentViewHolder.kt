/*
 * Base holder for content rows. Its constructor looks up the shared thumbnail, title, timestamp,
 * download button and date picker views, and recycleViewHolder clears per-item state before the
 * holder is reused. The init call from the constructor dispatches to subclass overrides. These
 * chain through super.init and fill their own fields while this constructor is still running.
 */
package com.sollario.readerui.component.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.viewholders.BaseRecyclerViewVH
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.widget.PSDownloadButton

open class ContentViewHolder constructor(itemView: View, listener: View.OnClickListener?) :
    BaseRecyclerViewVH(itemView, listener) {

    var thumbnail: ImageView? = null
    var contentTimeStamp: TextView? = null
    var downloadButton: PSDownloadButton? = null
    var datePicker: View? = null
    var datePickerBtn1: ViewGroup? = null
    var datePickerBtn1Icon: ImageView? = null
    var datePickerBtn1Text: TextView? = null
    var datePickerBtn2: TextView? = null
    var datePickerBtnClear: ImageView? = null
    var placeholderBg: ViewGroup? = null
    var titleText: TextView? = null

    /**
     * This block must stay below the field declarations. Kotlin runs initializers in source order,
     * so the = null initializers above would otherwise wipe the views that init has just found.
     */
    init {
        init(itemView)
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun bind(
        position: Int,
        contentItems: List<*>?,
        listener: View.OnClickListener?,
        secondaryListener: View.OnClickListener?,
        callback: ((Any?) -> Unit)?,
        any: Boolean
    ) {
    }

    override fun init(itemView: View) {
        super.init(this.itemView)
        try {
            thumbnail = itemView.findViewById(R.id.imageView)
            titleText = itemView.findViewById(R.id.textView)
            contentTimeStamp = itemView.findViewById(R.id.timeStamp)
            downloadButton = itemView.findViewById(R.id.ps_item_downloadButton)
            datePicker = itemView.findViewById(R.id.date_picker)
            // The five date picker views are searched only inside date_picker, so they all stay
            // null when the layout has no date_picker.
            datePickerBtn1 = datePicker?.findViewById(R.id.date_picker_btn_1)
            datePickerBtn1Icon = datePickerBtn1?.findViewById(R.id.date_picker_btn_1_icon)
            datePickerBtn1Text = datePickerBtn1?.findViewById(R.id.date_picker_btn_1_text)
            datePickerBtn2 = datePicker?.findViewById(R.id.date_picker_btn_2)
            datePickerBtnClear = datePicker?.findViewById(R.id.date_picker_btn_clear)
        } catch (e: Throwable) {
            NewsstandManager.reportException(
                ContentException(ContentException.Reason.EXCEPTION, "ContentViewHolder", e)
            )
        }
    }

    /**
     * Final, so subclasses cannot change how the position tag, the image request and the download
     * button are reset.
     */
    final override fun recycleViewHolder() {
        super.recycleViewHolder()
        try {
            itemView.setTag(R.id.tag_metaPosition, null)
            if (thumbnail != null) {
                // tag_imageUrl holds the URL of the thumbnail's image request. A non-empty string
                // is cancelled through the content manager before the tag is cleared; a null or
                // empty tag skips the cancel.
                val currentTag = thumbnail?.getTag(R.id.tag_imageUrl)
                if (currentTag is String && currentTag.length > 0) {
                    ReaderManagerInstance.getInstance().getContentManager()
                        .cancel(currentTag as String?)
                }
                thumbnail?.setTag(R.id.tag_imageUrl, null)
            }
            if (downloadButton != null) {
                downloadButton?.reset()
            }
        } catch (e: Throwable) {
            NewsstandManager.reportException(
                ContentException(ContentException.Reason.EXCEPTION, "ContentViewHolder", e)
            )
        }
    }

    interface DatePickerClickListener {
        fun onDatePickerClick(
            calendarStartDateView: TextView?,
            calendarEndDateView: TextView?,
            isRange: Boolean
        )
    }

    companion object
}
