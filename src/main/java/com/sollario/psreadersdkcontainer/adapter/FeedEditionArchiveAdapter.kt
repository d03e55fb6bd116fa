package com.sollario.psreadersdkcontainer.adapter

import android.view.View
import com.sollario.psreadersdkcontainer.model.NoInternetModel
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.model.NoItemsModel
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition

/**
 * The rows of a feed (published) edition list:
 * each edition or pullout with its name and date, tapped through [contentClick]; a placeholder
 * (no editions, no internet) in the header layout, tapped through [headerClick] to load again; the
 * loading row while the list loads.
 */
class FeedEditionArchiveAdapter(
    private val contentLayout: Int,
    private val loadingLayout: Int,
    private val headerLayout: Int,
    private val emptyLoadingLayout: Int,
    private val contentClick: View.OnClickListener,
    private val headerClick: View.OnClickListener,
    publicationModel: PublicationModel?
) : BasicContentAdapter(contentClick, headerClick, null) {

    /** The publication the rows belong to (its name heads a row without one). */
    var pubModel: PublicationModel? = publicationModel

    /** Shows the subscribe step when a row the reader may not open is tapped. */
    var loadSubscribeOverlay: (() -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        return when {
            // The loading row uses the empty-loading layout when it is the only row (itemCount 1
            // or less), otherwise the normal loading layout.
            position == loadingPosition -> if (itemCount <= 1) TYPE_EMPTY_LOADING else TYPE_LOADING
            mList?.getOrNull(position) is NoItemsModel -> TYPE_HEADER
            else -> TYPE_CONTENT
        }
    }

    override fun getLayout(viewType: Int): Int {
        return when (viewType) {
            TYPE_HEADER -> headerLayout
            TYPE_LOADING -> loadingLayout
            TYPE_EMPTY_LOADING -> emptyLoadingLayout
            else -> contentLayout
        }
    }

    override fun createViewHolder(viewType: Int, view: View): ContentViewHolder {
        // Placeholder rows get headerClick so that a tap loads again. Every other row gets
        // contentClick.
        return ContentViewHolder(view, if (viewType == TYPE_HEADER) headerClick else contentClick)
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val item = mList?.getOrNull(position) as? IBrowsable
        // The position tag lets the shared click listeners find which row was tapped.
        holder.itemView.setTag(com.dorbeza.R.id.tag_metaPosition, position)
        holder.thumbnail?.setTag(com.dorbeza.R.id.tag_metaPosition, position)
        holder.titleText?.setTag(com.dorbeza.R.id.tag_metaPosition, position)
        holder.thumbnail?.setOnClickListener(if (item is NoItemsModel) headerClick else contentClick)
        holder.titleText?.setOnClickListener(if (item is NoItemsModel) headerClick else contentClick)
        // NoInternetModel is checked first, so it gets the not-connected text rather than its name
        // if it is also a NoItemsModel.
        when (item) {
            is NoInternetModel -> holder.titleText?.text = holder.itemView.context.getString(com.dorbeza.R.string.error_access_notConnected)
            is NoItemsModel -> holder.titleText?.text = item.name
            null -> {}
            else -> {
                // An empty display name falls back to the publication name, then to empty text.
                holder.titleText?.text = item.displayName.ifEmpty { pubModel?.pubName ?: "" }
                holder.contentTimeStamp?.text = displayDate(item)
            }
        }
    }

    /** The item's date in the output format, else as the SDK formats edition dates. */
    private fun displayDate(item: IBrowsable): String {
        // editionDate of a PublishedEdition is preferred over the generic date. With neither, no
        // date is shown.
        val date = (item as? PublishedEdition)?.editionDate ?: item.date ?: return ""
        try {
            // Parse failures are swallowed and fall through to the SDK formatter, then to the raw
            // string.
            val parsed = (inputFormat ?: fallbackInputFormat)?.parse(date)
            if (parsed != null) return outputFormat?.format(parsed) ?: date
        } catch (t: Throwable) {
        }
        return SdkManagerInstance.sdkManager?.formatEditionDate(date) ?: date
    }

    /** Lets go of the list and its listeners when the screen goes. */
    fun release() {
        // Drops the callback so that the adapter keeps no reference to the screen.
        loadSubscribeOverlay = null
        mList?.clear()
    }

    companion object {
        private const val TYPE_CONTENT = 1
        private const val TYPE_LOADING = 2
        private const val TYPE_HEADER = 3
        private const val TYPE_EMPTY_LOADING = 4
    }
}
