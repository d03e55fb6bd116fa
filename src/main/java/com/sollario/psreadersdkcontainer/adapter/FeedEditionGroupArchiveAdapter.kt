/*
 * Lists a group's published editions and drives their downloads through the SDK's
 * published-editions manager. bindItem, reached from the base class's downloadItem, registers one
 * progress listener per publishedGuid in tasksByGuid. It also stores a packet keyed by that
 * listener, holding the edition, the row position and the view holder. The listener's callbacks go
 * through updateDownloadState or updateDownloadProgress, which find the packet by listener and
 * update that row's download button. On completion the edition is put back at its stored position
 * and the row is redrawn. bindDownloadButton draws the idle state from itemStates and the
 * downloaded-edition lookup.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.util.Log
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.model.FeedEditionArchivePacket
import com.sollario.psreadersdkcontainer.ui.fragment.publication.FeedEditionGroupClickListener
import com.sollario.psreadersdkcontainer.ui.fragment.publication.SdkClickListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager.PSDownloadState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.readerui.component.adapter.BasicContentAdapter.ITEM_STATE
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.util.IPublishedEditionListener

class FeedEditionGroupArchiveAdapter(listener:FeedEditionGroupClickListener, pagerClickListener: SdkClickListener)
    : GroupArchiveAdapter<PublishedEdition, FeedEditionArchivePacket>(listener, pagerClickListener, null ){
    /**
     * Keyed by publishedGuid. An entry means the "downloaded" toast was already shown for the
     * current download, so it is not repeated. bindItem removes the entry when a new download
     * starts.
     */
    val downloadedEditions = HashMap<String, Boolean>()

    /**
     * Returns the settings' isDownloadBlocked value. GroupArchiveAdapter.downloadItem refuses to
     * download when this is true. A missing manager or settings gives false, so downloads are not
     * refused.
     */
    override fun isDownloadEnabled(): Boolean {
        return SdkManagerInstance.sdkManager?.publishedEditionsManager?.settings?.isDownloadBlocked() ?: false
    }

    /**
     * True only when the manager has a downloaded record for the edition's publishedGuid. A
     * missing manager gives false, so a row tap starts a download instead of opening the edition.
     */
    override fun isEditionAvailable(edition: PublishedEdition): Boolean {
        return SdkManagerInstance.sdkManager?.publishedEditionsManager?.getDownloadedEdition(edition.publishedGuid)!=null
    }




    /**
     * The packet is found by listener identity, so only listeners registered by bindItem reach a
     * row. With no packet, holder or button the UI update is skipped, but the debug log still
     * runs. Callers pass the publishedGuid as rowPath.
     */
    fun updateDownloadProgress(rowPath:String, currentPage:Int, currentPageCount:Int, downloadState:PSDownloadState, listener: IPublishedEditionListener){
            try {
                val p = packets?.get(listener) as? FeedEditionArchivePacket
                val vh = p?.viewHolder as? ContentViewHolder?

                val downloadButton = vh?.downloadButton

                if (downloadButton != null) {
                    when (downloadState) {
                        PSDownloadState.QUEUED -> {
                            downloadButton?.showLoading()
                        }
                        PSDownloadState.COMPLETED -> {
                            downloadButton?.showDownloaded()
                            // The position recorded in the packet when the download started.
                            val currentPosition = p?.position

                            if (currentPosition != null) {
                                // Replaces the entry at that position with the packet's edition
                                // and keeps the list size. For example, position 3 gives
                                // removeAt(3) followed by add(3, c).
                                val c = p?.content as? PublishedEdition

                                if(c!=null){
                                    val list = mList
                                    list?.removeAt(currentPosition)
                                    list?.add(currentPosition, c)
                                }

                            }
                            // Notifies whenever a position is known, even if the edition was
                            // missing, so onBindViewHolder redraws the row and bindDownloadButton
                            // re-reads its state.
                            if (currentPosition != null) notifyItemChanged(currentPosition)
                        }
                        PSDownloadState.FAILURE -> {
                            downloadButton?.showNotDownloaded()
                        }
                        else -> {
                            downloadButton?.showProgress()
                            downloadButton?.setProgress(currentPage,currentPageCount)
                        }
                    }
                }

                if (PSUtils.isDebug()) {
                    Log.d(LOG_TAG, "$rowPath, Downloading: $currentPage%")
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

    /**
     * Starts downloading an edition and tracks its progress on the row.
     *
     * @param holder the view holder of the row
     * @param position the position of the row
     * @param packet the edition to download
     */
    override fun bindItem(holder: ContentViewHolder, position: Int, packet: PublishedEdition) {
        try {
            val context = holder.itemView.context
            // When downloading is not possible, no download starts and only the base class's
            // completion callback runs.
            if (SdkManagerInstance.sdkManager?.canDownload(context)==true) {
                // An edition without a publishedGuid returns without starting a download or
                // running the completion callback.
                val publishedGuid = packet.publishedGuid ?: return
                // Clearing the entry lets the completion toast show again for this new download.
                downloadedEditions.remove(publishedGuid)
                // Called with editionGuidValue, the same value getPageType returns.
                SdkManagerInstance.sdkManager?.readerManager?.getContentManager()?.removeEditionHashesForPageType(packet?.editionGuidValue)

                // Reuses the listener already registered for this guid, so repeated taps keep a
                // single listener and packet per edition. A new listener is made only the first
                // time.
                val progressListener =
                    (tasksByGuid?.get(publishedGuid) as? IPublishedEditionListener)
                        ?: object : IPublishedEditionListener {
                            // Shows the "downloading" toast and puts the button into the queued
                            // (loading) state.
                            override fun onContentLoaded(contentModel: PublishedEditionContentModel?) {
                                try {
                                    PSUtils.displayToast(
                                        context, context.getString(R.string.downloadManager_downloadingEdition))
                                    updateDownloadState(this@FeedEditionGroupArchiveAdapter, publishedGuid, PSDownloadState.QUEUED, this)
                                } catch (t: Throwable) {
                                    t.printStackTrace()
                                }
                            }

                            override fun onContentUpdated(contentModel: PublishedEditionContentModel?) {
                                //Not Implemented
                            }

                            // Forwards the action counters as the download progress.
                            override fun onPageSelected(
                                pageType: String?,
                                indexPosition: Int,
                                thumbPosition: Int,
                                currentActionCounter: Int,
                                endActionCounter: Int
                            ) {
                                updateDownloadProgress(
                                    publishedGuid,
                                    currentActionCounter, endActionCounter,
                                    PSDownloadState.DOWNLOADING, this)
                            }
                            // Marks the row completed, and shows the "downloaded" toast only the
                            // first time for this guid.
                            override fun onEditionClassSelected(editionClass: Class<*>?) {
                                updateDownloadState(
                                    this@FeedEditionGroupArchiveAdapter,
                                    publishedGuid,
                                    PSDownloadState.COMPLETED, this
                                )
                                if(!downloadedEditions.containsKey(publishedGuid)){
                                    downloadedEditions[publishedGuid] = true
                                    PSUtils.displayToast(
                                        context, context.getString(
                                            R.string.downloadManager_downloadedEdition
                                        ))
                                }
                            }

                            // Resets the button to not-downloaded. The exception itself is not
                            // used.
                            override fun failed(exception: ContentException?) {
                                updateDownloadState(
                                    this@FeedEditionGroupArchiveAdapter,
                                    publishedGuid,
                                    PSDownloadState.FAILURE, this
                                )
                            }
                        }

                tasksByGuid?.put(publishedGuid, progressListener)

                // Reusing the packet refreshes its position and holder on every bind. This matters
                // because view holders are recycled, and updateDownloadProgress writes to
                // whichever holder is stored here.
                val item =
                    (packets?.get(progressListener) as? FeedEditionArchivePacket)
                        ?: FeedEditionArchivePacket()
                item.content = packet
                item.position = position
                item.progressListener = progressListener
                item.viewHolder = holder
                packets?.put(progressListener, item)

                SdkManagerInstance.sdkManager?.publishedEditionsManager
                    ?.downloadEdition(packet, progressListener,null, false)
                // The button shows loading right away, before any listener callback arrives.
                holder.downloadButton?.showLoading()
            }
            else{
                runCompletionCallback()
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

    /**
     * The title and the subtitle both show nameStr.
     */
    override fun getItemTitle(item: PublishedEdition?): String? {
        return item?.nameStr
    }
    override fun getItemSubtitle(item: PublishedEdition?): String? {
        return item?.nameStr
    }

    override fun getPageType(u: PublishedEdition?): String? {
        return u?.editionGuidValue
    }
    override fun getDisplayName(u: PublishedEdition?): String? {
        return u?.publicationGuid
    }
    /**
     * Returns an empty string when the edition or its imageStr is null, or when reading it throws.
     */
    override fun getImageUrl(u: PublishedEdition?): String {
        return try {
            u?.imageStr
        } catch (t: Throwable) {
            Log.e(LOG_TAG, "getImageUrl failed", t)
            ""
        } ?: ""
    }
    /**
     * The same "thumbnails" temp directory is returned for every edition. A missing manager or an
     * exception gives an empty string.
     */
    override fun getImagePath(u: PublishedEdition?): String {
        return try {
            SdkManagerInstance.sdkManager?.readerManager?.getPathManager()?.getTempDirFor("thumbnails")
        } catch (t: Throwable) {
            Log.e(LOG_TAG, "getImagePath failed", t)
            ""
        } ?: ""
    }

    /**
     * Falls back to "200" when preferredWidthValue is null.
     */
    override fun getPreferredWidth(): String {
        return preferredWidthValue ?: "200"
    }

    /**
     * Sets the download button of a row to the state of its edition.
     *
     * @param holder the view holder of the row
     * @param item the edition shown in the row
     */
    override fun bindDownloadButton(holder: ContentViewHolder?, item: PublishedEdition?) {
        try {
            if (holder?.downloadButton != null) {
                val publishedGuid = item?.publishedGuid

                // With no recorded state, the button is drawn from the downloaded-edition lookup.
                // DELETING shows loading. Any other state leaves the button as it is.
                when (itemStates?.get(publishedGuid)) {
                    null -> {
                        val downloaded = SdkManagerInstance.sdkManager?.publishedEditionsManager
                            ?.getDownloadedEdition(item?.publishedGuid)

                        if (downloaded != null) {
                            holder.downloadButton?.showDownloaded()
                        } else {
                            holder.downloadButton?.showNotDownloaded()
                        }
                    }
                    ITEM_STATE.DELETING -> holder.downloadButton?.showLoading()
                    else -> {
                        //no-op
                    }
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

    companion object{
        private const val LOG_TAG = "FeedEditionGroupArchive"

        /**
         * Sends -1 of 100 as counters. The QUEUED, COMPLETED and FAILURE states used by the
         * listener callbacks do not read the counters.
         */
        fun updateDownloadState(row: FeedEditionGroupArchiveAdapter, rowPath: String, downloadState: PSDownloadState, listener: IPublishedEditionListener){
            row.updateDownloadProgress(rowPath, -1, 100, downloadState, listener)
        }
    }
}
