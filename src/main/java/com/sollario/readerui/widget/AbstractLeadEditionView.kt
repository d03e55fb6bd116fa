package com.sollario.readerui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The newsstand's lead (newest) edition: its cover, its title (a date) and a download button,
 * over one item of type T. A click on the cover runs [imageClickListener]; a download the user may not
 * start runs [blockedClickHandler].
 */
abstract class AbstractLeadEditionView<T>(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    @JvmField var mLeadEditionImage: ImageView? = null
    @JvmField var mLeadEditionTitle: TextView? = null
    @JvmField var mLeadEditionDownloadButton: PSDownloadButton? = null
    @JvmField var mLeadPublication: T? = null
    /** Pattern the item's date is written in; when set, titles are shown as [mDateFormatOutput]. */
    @JvmField var mDateFormatInput: String? = null
    @JvmField var mDateFormatOutput: String = "EEEE d MMMM yyyy"
    @JvmField var imageClickListener: ((Any?) -> Unit)? = null
    @JvmField var blockedClickHandler: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        mLeadEditionImage = ImageView(getContext()).also {
            it.adjustViewBounds = true
            // The listener reads the item at click time, so rebinding needs no new listener.
            // Before any bind it passes null.
            it.setOnClickListener { _ -> imageClickListener?.invoke(mLeadPublication) }
            // Children stack in this order: cover, title, download button, centred horizontally.
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        mLeadEditionTitle = TextView(getContext()).also { addView(it) }
        mLeadEditionDownloadButton = PSDownloadButton(getContext()).also { addView(it) }
    }

    fun setImageClickListener(listener: (Any?) -> Unit) {
        imageClickListener = listener
    }

    fun setBlockedClickHandler(handler: () -> Unit) {
        blockedClickHandler = handler
    }

    /** Shows [content]; [replace] true marks it as already downloaded. */
    open fun bindContent(content: T?, replace: Boolean?) {
        mLeadPublication = content
        // The title is set before the cover. Both get the same item, which may be null.
        updateTitle(content)
        loadImage(content)
    }

    fun bind(content: T?, replace: Boolean?) = bindContent(content, replace)

    /** Binds the current item again (after a download or delete elsewhere). */
    fun refresh() = bindContent(mLeadPublication, false)

    abstract fun loadImage(item: T?)

    abstract fun updateTitle(item: T?)

    /** Stops following the item's download. */
    open fun stopListening() {}

    /** Follows the item's download again if one is running. */
    open fun resumeDownload() {}

    /** Loads the cover from [url], cached under [dir]. */
    fun loadImage(url: String?, dir: String?, item: T?) {
        try {
            val image = mLeadEditionImage ?: return
            // With no cover view or no URL, nothing loads and the previous image stays.
            if (url == null) return
            val options = ImageOptions()
            options.requestedPath = dir
            ReaderManagerInstance.getInstance().imageManager.loadImage(image, url, options)
        } catch (t: Throwable) {
            // Failures are reported and never reach the caller.
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "AbstractLeadEditionView", t))
        }
    }

    fun downloadThumbnail(url: String?, dir: String?, item: T?) = loadImage(url, dir, item)

    /** Sets the title text on the view's own thread. */
    fun setTitle(text: String?) {
        // Posted, so this can be called off the main thread; the text changes when the view's
        // queue runs.
        mLeadEditionTitle?.post { mLeadEditionTitle?.text = text }
    }

    /** Sets the title, written as [mDateFormatOutput] when it is a date in [mDateFormatInput]. */
    fun showTitle(text: String?) {
        var title = text
        val input = mDateFormatInput
        // Formatting needs text, an input pattern and the manager's useFormatDateInLeadEdition
        // switched on. For example, input yyyy-MM-dd turns text in that form into weekday, day,
        // month name and year.
        if (text != null && input != null && NewsstandManager.useFormatDateInLeadEdition) {
            try {
                // A new format is built on each call, so none is shared between threads. Parsing
                // reads from the start of the text; text that doesn't begin with a date throws and
                // is shown unchanged.
                val date = SimpleDateFormat(input, Locale.getDefault()).parse(text)
                if (date != null) title = SimpleDateFormat(mDateFormatOutput, Locale.getDefault()).format(date)
            } catch (e: Exception) {
                // Not a date in the input pattern: shown as it is.
            }
        }
        setTitle(title)
    }

    fun showDownloaded() {
        mLeadEditionDownloadButton?.showDownloaded()
    }

    fun showNotDownloaded() {
        mLeadEditionDownloadButton?.showNotDownloaded()
    }
}
