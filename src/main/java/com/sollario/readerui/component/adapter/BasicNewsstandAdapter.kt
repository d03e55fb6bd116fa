/*
 * Drives the download button of each reader edition in a newsstand list: it starts, follows,
 * cancels and deletes edition downloads and shows their state on the row. A click goes to
 * onDownloadClick, which deletes a downloaded edition, cancels a running one, or checks the
 * network and then access through handleDownload before startDownload either submits the download
 * or only attaches a listener. One DownloadListener per edition key is kept in listeners, and an
 * ArchiveDownloadPacket stored in packets under that listener ties it to the edition, row position
 * and view holder. The listener passes its callbacks to onContentDelivered, onDownloadFailed and
 * onDownloadProgress, which look up the packet, update progressMap and items, and post row
 * refreshes through mHandler. clearAll detaches the stored listeners from the edition manager and
 * empties the shared maps.
 */
package com.sollario.readerui.component.adapter

import android.text.TextUtils
import android.util.Log
import android.view.View
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.edition.IEditionManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.packet.ArchiveDownloadPacket
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.utilities.NetworkUtils
import java.util.Locale

/**
 * Abstract and typed over ReaderEdition and ArchiveDownloadPacket; the three click listeners are
 * passed unchanged to the base adapter.
 */
abstract class BasicNewsstandAdapter(
    clickListener: View.OnClickListener?,
    secondaryClickListener: View.OnClickListener?,
    datePickerClickListener: ContentViewHolder.DatePickerClickListener?
): BasicDownloadableContentAdapter<ReaderEdition, ArchiveDownloadPacket>
    (clickListener, secondaryClickListener, datePickerClickListener) {

    /**
     * With immediate true the download is submitted to PSThreadManager; with false nothing is
     * downloaded here, and a packet is stored and the listener attached so an already running
     * download reports to this row. The immediate path stores no packet, so its progress and
     * failure callbacks reach a row only if a packet for this listener already exists.
     */
    fun startDownload(holder: ContentViewHolder, immediate: Boolean, position: Int, edition: ReaderEdition) {
        try {
            //Register internal listener
            var registeredListener: IContentManager.IContentProgressListener<IContent>? = listeners?.get(edition.editionGuid) as? IContentManager.IContentProgressListener<IContent>
            if (registeredListener == null) {
                registeredListener = DownloadListener(this)
                // If listeners is null the new listener is not kept, and every call builds another
                // one.
                listeners?.put(edition.editionGuid, registeredListener)
            }

            if (immediate) {
                PSThreadManager.getInstance().submit(Runnable {
                    ReaderManagerInstance.getInstance().editionManager.download(edition, ContentOptions(), registeredListener)
                })
                // The button switches to waiting at once on the calling thread, before the
                // submitted job has run.
                holder.downloadButton?.showWaiting()
            } else {
                // Packets are keyed by the listener object, so an existing packet keeps the
                // position and holder it was first given.
                var packet: ArchiveDownloadPacket? = packets?.get(registeredListener) as ArchiveDownloadPacket?
                if (packet == null) {
                    packet = ArchiveDownloadPacket()
                    packet.content = edition
                    packet.position = position
                    // Cannot be null here, because a listener was assigned above when none was
                    // stored.
                    packet.progressListener = registeredListener!!
                    packet.viewHolder = holder
                    packets?.put(registeredListener, packet)
                }
                ReaderManagerInstance.getInstance().editionManager.addDownloadListener(
                    edition.editionGuid,
                    registeredListener
                )
            }
        } catch (th: Throwable) {
            // Errors are reported and not rethrown, so a failed start leaves the row as it was.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter", th))
        }
    }

    /**
     * Passes each callback to the adapter together with itself, so the adapter can find the packet
     * stored under this listener.
     */
    class DownloadListener(val adapter: BasicNewsstandAdapter) : IContentManager.IContentProgressListener<IContent> {

        override fun deliverContent(iContent: IContent) {
            try
            {
                adapter.onContentDelivered(iContent, this)
            } catch (th: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        "PS_BasicContentAdapter",
                        th
                    )
                )
            }
        }

        /**
         * No try block is needed here because onDownloadFailed catches every Throwable itself.
         */
        override fun failed(e: ContentException) {
            adapter.onDownloadFailed(e, this)
        }

        override fun progressUpdate(name: String?, progress: Int, state: PSEditionManager.PSDownloadState) {
            try {
                adapter.onDownloadProgress(name, progress, state, this)
            } catch (th: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        "PS_BasicContentAdapter",
                        th
                    )
                )
            }
        }

    }

    /**
     * The holder is ignored; the item is read from mList by position, and an out-of-range position
     * or a non-IContent item throws, which the callers catch.
     */
    open fun getContentAt(viewHolder: ContentViewHolder?, position: Int): IContent? {
        return if (mList != null) {
            mList!![position] as IContent?
        } else null
    }

    /**
     * Finds the row whose edition has the delivered guid, ignoring case, merges the delivered data
     * into that item and then reloads it into the content manager and refreshes the row.
     */
    fun onContentDelivered(iContent: IContent?, listener: IContentManager.IContentProgressListener<*>?) {
        try {
            if (iContent is ReaderEdition) {
                val editionGuid = iContent.editionGuid
                // The cast throws ClassCastException for a listener that is not a
                // DownloadListener, which the catch below reports.
                clearDownloadState(editionGuid, listener as DownloadListener?)
                // -1 when items is null or no edition matches, which skips the merge.
                val index = items?.indexOfFirst { n -> (n as ReaderEdition?)?.editionGuid.equals(editionGuid, ignoreCase = true) } ?: -1
                if (index != -1) {
                    val original = items[index] as ReaderEdition?
                    val name = original?.publicationName
                    //Merge data
                    original?.mergeWith(iContent as BaseContent?)
                    // Puts back the publication name read before the merge, so the row keeps the
                    // name it already showed.
                    original?.publicationName = name
                    items?.set(index, original)
                    //Update content manager
                    ReaderManagerInstance.getInstance().contentManager.insertEdition(original, null)
                    //Notify list of change
                    mHandler.post { notifyItemChanged(index) }
                }
            }
            if (PSUtils.isDebug()) {
                // A null iContent makes this throw in debug builds; the catch reports it.
                Log.d("PS_BasicContentAdapter", "Downloaded and unzipped: " + iContent!!.url)
            }
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter", th))
        }
    }

    /**
     * Only a listener with a stored packet clears state and refreshes a row; the debug message is
     * shown in either case.
     */
    fun onDownloadFailed(e: ContentException?, listener: IContentManager.IContentProgressListener<*>?) {
        try {
            val registeredPacket = packets?.get(listener) as ArchiveDownloadPacket?
            if(registeredPacket != null) {
                // Throws if the packet content is not a ReaderEdition; the catch reports it.
                val guid = (registeredPacket.content as ReaderEdition).editionGuid
                clearDownloadState(guid, listener as DownloadListener?)
                // Uses the position saved in the packet when it was created, not the row's current
                // position.
                mHandler.post { notifyItemChanged(registeredPacket.position) }
            }
            if (PSUtils.isDebug()) {
                // A null exception throws here in debug builds and is reported by the catch.
                val msg: String = "Source: " + e!!.source + System.lineSeparator() + e.error.name()
                Log.w("PS_BasicContentAdapter", msg)
                PSUtils.displayToast(ReaderManagerInstance.getInstance().applicationContext, msg)
            }
        } catch (th: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "PS_BasicContentAdapter",
                    th
                )
            )
        }
    }

    /**
     * Progress is stored by guid even when no row shows the edition, so updateDownloadState can
     * show it again on rebind.
     */
    fun onDownloadProgress(name: String?, progress: Int, state: PSEditionManager.PSDownloadState, listener: IContentManager.IContentProgressListener<*>?) {
        try {
            val registeredPacket = packets?.get(listener) as ArchiveDownloadPacket?
            if(registeredPacket != null) {
                val edition = registeredPacket.content as ReaderEdition
                val guid = edition.editionGuid
                progressMap?.put(guid, progress)
                val holderReference = registeredPacket.viewHolder
                if (holderReference is ContentViewHolder) {
                    // The holder may have been recycled, so its position tag is read and the
                    // edition at that position is compared with the packet's. Example: the packet
                    // holds guid G and holder H, H now carries tag 7 and mList[7] has guid K; K
                    // differs from G, so H's button is left alone.
                    val holderPosition = holderReference.itemView.getTag(R.id.tag_metaPosition)
                    if (holderPosition is Int) {
                        val holderEdition = mList?.get(holderPosition) as ReaderEdition?
                        if (holderEdition != null && holderEdition.editionGuid.contentEquals(guid) && holderReference.downloadButton != null) {
                            // A queued download shows waiting; any other state shows the bar at
                            // the given percentage, with -1 as the second argument.
                            if (state === PSEditionManager.PSDownloadState.QUEUED) {
                                holderReference.downloadButton?.showWaiting()
                            } else {
                                holderReference.downloadButton?.showProgress()
                                holderReference.downloadButton?.updateProgress(progress, -1)
                            }
                        }
                    }
                }
            }
            if (PSUtils.isDebug()) {
                Log.d("PS_BasicContentAdapter", "$name, Downloading: $progress%")
            }
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter", th))
        }
    }

    /**
     * Nothing happens for a null holder, not even the removal; the result arrives at
     * DeleteListener.
     */
    open fun handleDelete(holder: ContentViewHolder?, edition: ReaderEdition) {
        if (holder != null) {
            try {
                holder.downloadButton?.showWaiting()
                val manager: IEditionManager? = ReaderManagerInstance.getInstance().getEditionManager()
                manager?.remove(edition.editionGuid, DeleteListener(this, edition, holder))
            } catch (th: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter", th))
            }
        }
    }

    /**
     * On success clears the edition's item state and replaces its row through onEditionUpdated; on
     * failure clears the state and shows the edition as downloaded again.
     */
    class DeleteListener: IContentManager.IContentListener<PageCollection> {

        val adapter: BasicNewsstandAdapter
        val holder: ContentViewHolder
        val edition: ReaderEdition

        constructor(adapter: BasicNewsstandAdapter, theEdition: ReaderEdition, holder: ContentViewHolder) {

            this.adapter = adapter
            this.holder = holder
            this.edition = theEdition

        }

        override fun deliverContent(iContent: PageCollection?) {
            try {
                val removeEdition: PageCollection? = iContent as PageCollection?
                adapter.itemStates?.remove(edition.editionGuid)
                // Passes the edition captured when the delete started, which onEditionUpdated
                // matches by guid.
                adapter.onEditionUpdated(edition)
            } catch (th: Throwable) {
                ReaderManager.reportError(
                    ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter", th)
                )
            }
        }

        override fun failed(e: ContentException?) {
            try {
                adapter.itemStates?.remove(edition.editionGuid)
                // Calls the holder given at delete time directly, on whatever thread delivers the
                // failure.
                holder.downloadButton?.showDownloaded()
            } catch (th: Throwable) {
                ReaderManager.reportError(
                    ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter", th)
                )
            }
        }

    }

    /**
     * Refuses an immediate request with a toast when the reader or edition manager is missing or
     * any download is running; otherwise reads the row position, checks "Reader" access for the
     * edition and starts it, or hands a DownloadAccessListener to the security manager.
     */
    fun handleDownload(holder: ContentViewHolder?, immediate: Boolean) {
        try {
            if (holder != null) {
                val positionReference = holder.itemView.getTag(R.id.tag_metaPosition)
                val instance: ReaderManager? = ReaderManagerInstance.getInstance()
                val manager: IEditionManager? = instance?.getEditionManager()
                // The refusal needs immediate to be true: with immediate false and a download
                // running, control falls to the next branch and reaches startDownload, as
                // updateDownloadState relies on.
                if ((instance == null || manager == null || manager.hasDownloadsInProgress()) && immediate) {
                    PSUtils.displayToast(holder.itemView.context, holder.itemView.context.getString(R.string.error_download_multiple_disabled));
                } else if (positionReference is Int) {
                    val position = positionReference
                    val content = getContentAt(holder, position)
                    if (content is ReaderEdition) {
                        if (ReaderManagerInstance.getInstance().getSecurityManager().hasAccess("Reader", false, content.editionGuid, content.publicationId))
                        {
                            startDownload(holder, immediate, position, content)
                        } else {
                            // The listener keeps every argument, so a later access success can
                            // still start this download.
                            ReaderManagerInstance.getInstance().getSecurityManager().notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCESS, DownloadAccessListener(this, holder, immediate, position, content))
                        }
                    }
                }
            }
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter", th))
        }
    }

    /**
     * Holds one download request so success() can replay startDownload with the same holder, flag,
     * position and edition.
     */
    class DownloadAccessListener: ISecurityCheckListener {

        val adapter: BasicNewsstandAdapter
        val holder: ContentViewHolder
        val position: Int
        val immediate: Boolean
        val edition: ReaderEdition

        constructor(adapter: BasicNewsstandAdapter, holder: ContentViewHolder, immediate: Boolean, position: Int, edition: ReaderEdition) {

            this.adapter = adapter
            this.holder = holder
            this.immediate = immediate
            this.position = position
            this.edition = edition

        }

        override fun success() {
            adapter.startDownload(holder, immediate, position, edition);
        }

        /**
         * An access failure leaves the row unchanged.
         */
        override fun failed(e: ContentException?) {

        }

    }

    /**
     * The "thumbnails" temp directory of the edition's publication; an empty string when the path
     * lookup throws.
     */
    final override fun getThumbnailDir(edition: ReaderEdition): String
    {
        var result: String = ""
        try {
            result = ReaderManagerInstance.getInstance().getPathManager().getTempDirFor(edition.publicationId, "thumbnails")
        } catch (th: Throwable) {
            val e = ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter")
            e.internalException = th
            NewsstandManager.reportException(e)
        }
        return result
    }

    override fun getCoverUrl(edition: ReaderEdition): String
    {
        try {
            // Built from the edition id, "first", the thumbnail height and lastModified; on any
            // error an empty string is returned.
            return ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(edition.id, "first", getThumbnailHeight(), edition.lastModified).toString()
        } catch (th: Throwable) {
            val e = ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter")
            e.internalException = th
            NewsstandManager.reportException(e)
        }
        return ""
    }

    /** Dates of the editions ("yyyy-MM-dd") in the reader's long form when the newsstand formats dates; else, or if unreadable, as given. */
    fun formatDate(date: String?): String {
        if (date == null || !NewsstandManager.useFormatDateInAdapters) {
            return date ?: ""
        }
        return try {
            // Locale.US keeps parsing independent of the device locale, while the output below
            // uses the device's default locale in the long style.
            val parsed = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date)
            if (parsed != null) java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(parsed) else date
        } catch (e: java.text.ParseException) {
            date
        }
    }

    /** Tells the reader that an edition can't be downloaded now (no network, or not on Wi-Fi when downloads need it). */
    fun showNetworkError() {
        // Uses the application context, so it needs no view holder.
        val context = ReaderManagerInstance.getInstance().applicationContext
        PSUtils.displayToast(context, context.getString(R.string.error_access_notConnected))
    }

    override fun getDisplayDate(edition: ReaderEdition): String?
    {
        try {
            // Falls back to the name when date is null or empty; a name not in yyyy-MM-dd form is
            // returned unchanged by formatDate.
            return formatDate(if (!TextUtils.isEmpty(edition.date)) edition.date else edition.name)
        } catch (th: Throwable) {
            val e = ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter")
            e.internalException = th
            NewsstandManager.reportException(e)
        }
        return ""
    }

    override fun getSectionTitle(edition: ReaderEdition): String
    {
        try {
            // Without a publication id, map or a key matching the lowercased id, gives
            // publicationName or else name; otherwise looks up the id as given. Example: id "ABC"
            // with map key "abc" passes containsKey, but get("ABC") is null, so edition.name is
            // returned.
            return if (TextUtils.isEmpty(edition.publicationId) || publicationMap == null || !publicationMap!!.containsKey(edition.publicationId.lowercase(Locale.ROOT))) if (edition.publicationName != null) edition.publicationName else edition.name else (if (publicationMap!![edition.publicationId] != null) (publicationMap!![edition.publicationId] as ReaderEdition?)!!.publicationName else edition.name)
        } catch (th: Throwable) {
            val e = ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter")
            e.internalException = th
            NewsstandManager.reportException(e)
            // On an error falls back to displayName, or an empty string.
            return if (edition.displayName != null) edition.displayName else ""
        }
    }

    /**
     * A downloaded edition is deleted, one in progress is cancelled, and any other starts an
     * immediate download once the network and the Wi-Fi-only setting allow it.
     */
    final override fun onDownloadClick(holder: ContentViewHolder?, edition: ReaderEdition)
    {
        try {
            if (edition.isDownloaded) {
                if (itemStates != null) {
                    // The deleting state is stored under getId(), while DeleteListener and
                    // updateDownloadState use editionGuid.
                    itemStates!![edition.getId()] = ITEM_STATE.DELETING
                }
                handleDelete(holder, edition)
            } else {
                val manager: IEditionManager = ReaderManagerInstance.getInstance().getEditionManager()
                if (!manager.isInProgress(edition.editionGuid)) {
                    //Check network
                    if (NetworkUtils.isNetworkAvailable(holder?.itemView?.context)) {
                        //Check download restrictions
                        if (!ReaderManagerInstance.getInstance().isDownloadOnWifiOnly() || NetworkUtils.isWifiConnected(holder?.itemView?.context)) {
                            handleDownload(holder, true)
                        } else {
                            showNetworkError()
                        }
                    } else {
                        showNetworkError()
                    }
                } else {
                    manager.cancelDownload(edition)
                    // indexOf relies on equals; the cancelled row is refreshed directly, not
                    // posted through mHandler.
                    notifyItemChanged(items.indexOf(edition))
                }
            }
        } catch (th: Throwable) {
            val e = ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter")
            e.internalException = th
            NewsstandManager.reportException(e)
        }
    }

    /**
     * For a running download shows the stored progress or waiting and re-attaches the row through
     * handleDownload; otherwise attaches this adapter's listener if the manager lacks it and shows
     * the downloaded, not downloaded or deleting state.
     */
    final override fun updateDownloadState(holder: ContentViewHolder?, edition: ReaderEdition)
    {
        try {
            if (holder?.downloadButton != null) {
                var registeredListener: IContentManager.IContentProgressListener<IContent>? =
                    listeners?.get(edition.id) as? IContentManager.IContentProgressListener<IContent>
                if (registeredListener == null) {
                    registeredListener = DownloadListener(this)
                    listeners?.put(edition.getId(), registeredListener)
                }
                //Check if download is in progress
                if (ReaderManagerInstance.getInstance().getEditionManager().isInProgress(edition)) {
                    if (progressMap != null && progressMap!!.containsKey(edition.editionGuid)) {
                        holder.downloadButton?.showProgress()
                        val progress = progressMap?.get(edition.editionGuid)
                        if (progress != null) {
                            holder.downloadButton?.updateProgress(progress, -1)
                        }
                    } else {
                        holder.downloadButton?.showWaiting()
                    }
                    // With immediate false the running-download check is skipped, so this reaches
                    // startDownload and only attaches the listener and packet.
                    handleDownload(holder, false)
                } else {
                    //Register internal listener
                    val manager: IEditionManager? = ReaderManagerInstance.getInstance().getEditionManager()
                    if (manager != null) {
                        val registeredListeners: ArrayList<IContentManager.IContentProgressListener<IContent>>? = manager.getDownloadListeners(edition.getId())
                        // Adds the listener only when the manager does not already hold it, so
                        // callbacks are not delivered twice.
                        if (registeredListeners == null || registeredListeners.isEmpty() || !registeredListeners.contains(registeredListener)) {
                            var packet: ArchiveDownloadPacket? = packets?.get(registeredListener) as ArchiveDownloadPacket?
                            if (packet == null) {
                                packet = ArchiveDownloadPacket()
                                packet.content = edition
                                val holderReference = holder.itemView.getTag(R.id.tag_metaPosition)
                                // Position 0 is used when the row has no Int position tag.
                                packet.position = if (holderReference is Int) holderReference else 0
                                packet.progressListener = registeredListener!!
                                packet.viewHolder = holder
                                packets?.put(registeredListener, packet)
                            }
                            manager.addDownloadListener(edition.getId(), registeredListener)
                        }
                    }
                    // Any state other than none or DELETING leaves the button as it is.
                    val state = if(itemStates != null) itemStates!![edition.editionGuid] else null
                    if (state == null) {
                        if (edition.isDownloaded) {
                            holder.downloadButton?.showDownloaded()
                        } else {
                            holder.downloadButton?.showNotDownloaded()
                        }
                    } else if (state === ITEM_STATE.DELETING) {
                        holder.downloadButton?.showWaiting()
                    }
                }
            }
        } catch (th: Throwable) {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter", th))
        }
    }

    /**
     * Detaches each stored listener from the edition manager under the key it was stored with,
     * then empties all shared maps.
     */
    fun clearAll() {
        try {
            val listenerKeys = listeners?.keys
            if (listenerKeys != null && !listenerKeys.isEmpty()) {
                for (guid in listenerKeys) {
                    val registeredListener = listeners?.get(guid)
                    if (registeredListener is IContentManager.IContentProgressListener<*>) {
                        val manager: IEditionManager? =
                            ReaderManagerInstance.getInstance().getEditionManager()
                        manager?.removeDownloadListener(guid, registeredListener as IContentManager.IContentProgressListener<IContent>)
                    }
                }
            }
            // The maps are cleared only after the loop, so the key set is not changed while it is
            // iterated.
            packets?.clear()
            listeners?.clear()
            progressMap?.clear()
            if (itemStates != null) {
                itemStates!!.clear()
            }
        } catch (th: Throwable) {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter", th))
        }
    }

    /**
     * Replaces the first item whose guid matches, ignoring case, and posts a row refresh; with no
     * match nothing changes.
     */
    override fun onEditionUpdated(edition: ReaderEdition?) {
        if (edition == null) {
            return
        }
        try {
            var index: Int = -1
            for (i in items?.indices ?: IntRange.EMPTY) {
                val local: ReaderEdition? = items[i] as ReaderEdition?

                if (local?.editionGuid.equals(edition.editionGuid, ignoreCase = true)) {
                    index = i
                    break
                }
            }
            if(index != -1) {
                items?.set(index, edition)
                mHandler.post { notifyItemChanged(index) }
            }
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter", th))
        }
    }

}
