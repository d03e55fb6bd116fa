/*
 * Applies a posted UI update to a FeedEditionPublication, selected by the action number. Action 0
 * syncs the adapter with editionItems, and 1 shows the refresh spinner when no data is held yet
 * and the network is up. Action 2 hides the spinner, and any other value makes the content view
 * visible. Failures are reported through NewsstandManager, except in action 1, where the stack
 * trace is printed.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.view.View
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.utilities.NetworkUtils

class FeedEditionPublicationUpdater(
    private val publication: FeedEditionPublication,
    private val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                try {
                    // The loaded flag is set before syncing, so it stays true even if the sync
                    // below throws.
                    publication.lodadedListItems = true
                    val currentUiItems = publication.adapter?.getItems()
                    val currentDataItems = publication.editionItems
                    // When the UI already has as many items as the data, only changed positions
                    // are replaced, which avoids redrawing the whole list.
                    if (currentUiItems?.isNotEmpty() == true && (currentDataItems == null || currentUiItems?.size == currentDataItems.size)) {
                        //Update existing UI items
                        publication.adapter?.let { adapter ->
                            (adapter as? com.sollario.psreadersdkcontainer.adapter.FeedEditionArchiveAdapter)?.pubModel = publication.publicationModel
                            // The loop runs over the adapter's count and reads the data list with
                            // the same indices; if currentDataItems is null, every data item is
                            // null and no row changes.
                            for (i in 0 until adapter.getItemCount()) {
                                val currentUiItem: IBrowsable = adapter.getItems()[i] as IBrowsable
                                // Data items are read by UI index; both lists have the same size
                                // here.
                                val currentDataItem: IBrowsable? = currentDataItems?.get(i) as IBrowsable?
                                if (currentUiItem is PublishedEdition && currentDataItem is PublishedEdition) {
                                    // Items are compared only by lastModified. For example, a UI
                                    // item with 100 and a data item with 120 at index 3 replaces
                                    // index 3 and redraws only that row, while equal values leave
                                    // the row alone even if other fields differ.
                                    if (currentUiItem.lastModified != currentDataItem.lastModified) {
                                        //replace and update
                                        adapter.getItems()[i] = currentDataItem as PublishedEdition
                                        adapter.notifyItemChanged(i)
                                    }
                                }
                            }
                        }
                    } else {
                        //Insert List to UI
                        publication.adapter?.setItems(currentDataItems)
                        // Reached when the UI list is null, empty or a different size from the
                        // data, for example 5 rows shown and 7 loaded; the whole list is replaced
                        // and redrawn.
                        publication.adapter?.notifyDataSetChanged()
                    }
                } catch (t: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, publication::class.java.simpleName)
                    exception.setInternalException(t)
                    NewsstandManager.reportException(exception)
                }
            }
            1 -> {
                try {
                    // The spinner is shown only while editionItems is still null and the network
                    // is available, so an offline first load shows no spinner.
                    if (publication.editionItems == null) {
                        val context = SdkManagerInstance.sdkManager?.readerManager?.applicationContext
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            publication.swipeRefreshLayout?.isRefreshing = true
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }

            2 -> {
                try {
                    publication.swipeRefreshLayout?.isRefreshing = false
                } catch (t: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
                    exception.setInternalException(t)
                    NewsstandManager.reportException(exception)
                }
            }

            else -> {
                try {
                    publication.contentView?.visibility = View.VISIBLE
                } catch (t: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
                    exception.setInternalException(t)
                    NewsstandManager.reportException(exception)
                }
            }
        }
    }
}
