/*
 * Receives the downloaded editions and turns them into adapter items through the fragment's
 * mapDownloads, then refreshes the list. A null or empty result clears the adapter instead.
 */
package com.sollario.readerui.fragment

import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.readerui.component.NewsstandManager

class LibraryFragmentDownloadsListener(private val libraryFragment: LibraryFragment): IContentManager.IContentListListener<List<PageCollection>> {
    override fun deliverContent(editions: List<PageCollection>?) {
        try {
            if (editions != null && editions.isNotEmpty()) {
                libraryFragment.adapter?.items = libraryFragment.mapDownloads(editions)
            }
            else{
                libraryFragment.adapter?.items = ArrayList()
            }
            // updateListUI is posted to the list view's queue so it runs on the UI thread after
            // the items are set. When listView is null, the refresh is skipped.
            libraryFragment.listView?.post { libraryFragment.updateListUI() }
        }
        catch (t: Throwable){
            val ce = ContentException(ContentException.Reason.EXCEPTION, "LibraryFragment")
            ce.internalException = t
            NewsstandManager.reportException(ce)
        }
    }

    override fun failed(e: ContentException?) {
        NewsstandManager.reportException(e)
    }

}
