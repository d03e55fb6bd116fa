/*
 * First step of loading bookmarks. It receives the bookmarked pages, gathers their edition guids
 * and requests those editions from the database. The pages are forwarded to
 * LibraryFragmentBookmarksDeliverListener for display.
 */
package com.sollario.readerui.fragment

import android.util.Log
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager

class LibraryFragmentBookmarksListener(private val libraryFragment: LibraryFragment) : IContentManager.IContentListListener<List<BaseReaderPage>> {
    override fun deliverContent(bookmarks: List<BaseReaderPage>?) {
        try {
            //Collect the edition guids of the bookmarked pages to load their editions
            val editionGuidList = bookmarks?.mapNotNull { it.editionGuid }?.toCollection(ArrayList())

            // If bookmarks is null, the guid list is null as well and is passed on as is. Pages
            // without a guid are left out of the list but stay in bookmarks, and duplicate guids
            // are kept.
            ReaderManagerInstance.getInstance().contentManager.getEditionListFromDb(editionGuidList, LibraryFragmentBookmarksDeliverListener(libraryFragment, bookmarks))
        }
        catch (t: Throwable){
            val ce = ContentException(ContentException.Reason.EXCEPTION, "LibraryFragment")
            ce.internalException = t
            NewsstandManager.reportException(ce)
        }
    }

    override fun failed(e: ContentException?) {
        Log.e("javaClass", "Failed to get bookmarks")
        // The failure is only reported, so the fragment does not call showBookmarks on this path.
        NewsstandManager.reportException(e)
    }
}
