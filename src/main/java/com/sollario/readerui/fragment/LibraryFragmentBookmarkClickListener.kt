/*
 * Handles the loaded collection for a tapped bookmark. When the delivered collection is a
 * ReaderEdition and the fragment still has an activity, it asks the fragment's newsstandManager to
 * open that edition at the bookmarked page. Errors thrown while opening are wrapped in a
 * ContentException and reported through NewsstandManager. A load failure only prints its stack
 * trace.
 */
package com.sollario.readerui.fragment

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.NewsstandManager

class LibraryFragmentBookmarkClickListener(private val libraryFragment: LibraryFragment, private val page: BaseReaderPage) : IContentManager.IContentListener<PageCollection> {
    override fun deliverContent(content: PageCollection?) {
        val collection = content as PageCollection?
        try {
            // Other PageCollection types, and a null delivery, fall through without opening
            // anything.
            if (collection is ReaderEdition) {
                // activity is null while the fragment is not attached, so the open call is then
                // skipped without an error.
                libraryFragment.activity?.let {
                    libraryFragment.newsstandManager?.openEdition(it, collection, page = page)
                }
            }
        }
        catch (t: Throwable){
            // The original throwable travels as internalException so the report keeps its cause.
            val ce = ContentException(ContentException.Reason.EXCEPTION, "LibraryFragment")
            ce.internalException = t
            NewsstandManager.reportException(ce)
        }

    }

    override fun failed(e: ContentException?) {
        try {
            e?.printStackTrace()
        }
        catch (t: Throwable){
            val ce = ContentException(ContentException.Reason.EXCEPTION, "LibraryFragment", t)
            ReaderManager.reportError(ce)
        }
    }
}
