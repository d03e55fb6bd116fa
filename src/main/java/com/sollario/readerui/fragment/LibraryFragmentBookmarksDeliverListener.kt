/*
 * Second step of loading bookmarks. It receives the editions of the bookmarked pages, caches each
 * in the fragment's editionMap keyed by editionGuid, and then asks the fragment to show the
 * bookmarks it was given by LibraryFragmentBookmarksListener.
 */
package com.sollario.readerui.fragment

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.readerui.component.NewsstandManager

class LibraryFragmentBookmarksDeliverListener(private val libraryFragment: LibraryFragment, private val bookmarks: List<BaseReaderPage>?) : IContentManager.IContentListListener<List<PageCollection>> {
    override fun deliverContent(editions: List<PageCollection>?) {
        try {
            if (editions != null && editions.isNotEmpty()) {
                editions.forEach {
                    // Filling the map before showBookmarks runs lets the display find each page's
                    // edition. A later edition with the same guid replaces the earlier entry.
                    libraryFragment.editionMap?.put(it.editionGuid, it)
                }

                libraryFragment.showBookmarks(bookmarks)
            } else {
                // With no editions found, an empty list is shown even if bookmarks were passed in.
                libraryFragment.showBookmarks(ArrayList())
            }

        } catch (t: Throwable) {
            val ce = ContentException(ContentException.Reason.EXCEPTION, "LibraryFragment")
            ce.internalException = t
            ReaderManager.reportError(ce)
        }
    }

    override fun failed(e: ContentException?) {
        NewsstandManager.reportException(e)
    }
}
