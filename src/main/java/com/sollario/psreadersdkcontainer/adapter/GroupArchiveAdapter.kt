/*
 * Base adapter for the archive list of a group's editions, built on
 * BasicDownloadableContentAdapter. onBindViewHolder fills each row through the abstract accessors
 * and tags both the row and its download button with the position. A row tap goes to
 * handleItemClick, which opens an available edition through the item click listener and otherwise
 * calls downloadItem. downloadItem reads the position back from the tag and refuses with a toast
 * when isDownloadEnabled returns true. Otherwise it passes the list item to the subclass's
 * bindItem, which does the download.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.view.View
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.readerui.component.adapter.BasicDownloadableContentAdapter
import com.sollario.readerui.component.viewholder.ContentViewHolder

abstract class GroupArchiveAdapter<EDITION_TYPE, PUBLICATION_TYPE>(listener: View.OnClickListener?,
        pagerClickListener: View.OnClickListener?,
        datePickerClickListener: ContentViewHolder.DatePickerClickListener?)
        : BasicDownloadableContentAdapter<EDITION_TYPE, PUBLICATION_TYPE> (listener, pagerClickListener, datePickerClickListener){

    /**
     * The position comes from the tag set in onBindViewHolder. A holder without an Int tag, or a
     * null item at that position, does nothing.
     */
    fun downloadItem(holder: ContentViewHolder?, shouldDownload: Boolean){
        try {
            if (holder == null) return

            val position = holder.itemView.getTag(R.id.tag_metaPosition)
            // A true result refuses the download and shows the "multiple downloads disabled"
            // message.
            if (isDownloadEnabled()) {
                PSUtils.displayToast(
                    holder.itemView.context,
                    holder.itemView.context.getString(R.string.error_download_multiple_disabled))
                return
            }
            if (position is Int) {
                @Suppress("UNCHECKED_CAST")
                val item = mList?.get(position) as EDITION_TYPE?
                if (item != null) {
                    getPageType(item)
                    getDisplayName(item)
                    // The item and its tagged position go to the subclass, which starts and tracks
                    // the download.
                    bindItem(holder, position, item)
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    LOG_TAG,
                    e
                )
            )
        }
    }

    abstract fun isDownloadEnabled(): Boolean
    abstract fun isEditionAvailable(edition: EDITION_TYPE): Boolean
    abstract fun getPageType(u: EDITION_TYPE?):String?
    abstract fun getDisplayName(u: EDITION_TYPE?):String?
    abstract fun getItemTitle(item: EDITION_TYPE?): String?
    abstract fun getItemSubtitle(item: EDITION_TYPE?): String?
    abstract fun getImageUrl(u: EDITION_TYPE?): String
    abstract fun getImagePath(u: EDITION_TYPE?): String
    abstract fun getPreferredWidth(): String
    abstract fun bindDownloadButton(holder: ContentViewHolder?, item: EDITION_TYPE?)

    /** The cover width asked of the image server, null for the list's default. */
    var preferredWidthValue: String? = null

    /** A row: its title and subtitle, its cover and download state; a tap goes to [handleItemClick]. */
    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        try {
            @Suppress("UNCHECKED_CAST")
            val item = mList?.getOrNull(position) as EDITION_TYPE? ?: return
            // The same position goes on the row and on the button, because downloadItem reads it
            // back from the holder's itemView.
            holder.itemView.setTag(R.id.tag_metaPosition, position)
            holder.downloadButton?.setTag(R.id.tag_metaPosition, position)
            holder.titleText?.text = getItemTitle(item)
            holder.contentTimeStamp?.text = getItemSubtitle(item)
            // Only the URL is stored as a tag here; this method loads no image.
            holder.thumbnail?.setTag(R.id.tag_imageUrl, getImageUrl(item))
            // The lambdas capture this holder and item at bind time, and are replaced on each
            // rebind.
            holder.itemView.setOnClickListener { handleItemClick(holder, item) }
            holder.downloadButton?.setOnClickListener { downloadItem(holder, true) }
            bindDownloadButton(holder, item)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, LOG_TAG, e))
        }
    }

    /**
     * Every view type uses the same row layout.
     */
    override fun getLayout(viewType: Int): Int {
        return R.layout.ps_item_group_publication
    }
    open fun handleItemClick(holder: ContentViewHolder?, item: EDITION_TYPE) {
        try {
            if (holder == null) return

            // An edition that is not yet available is downloaded instead of opened.
            if(isEditionAvailable(item)){
                mItemClickListener.onClick(holder.itemView);
            }
            else{
                downloadItem(holder, true)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    LOG_TAG,
                    e
                )
            )
        }
    }

    companion object {
        private const val LOG_TAG = "GroupArchiveAdapter"
    }
}
