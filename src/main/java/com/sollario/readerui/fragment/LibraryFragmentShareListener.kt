/*
 * Completes a bookmark share once its edition has loaded. For a ReaderEdition it calls
 * sharingManager.shareContent with the activity, the page, the edition's publicationName, the
 * page's editionGuid and the edition's displayName. LibraryFragmentBookmarkShareAction creates it
 * and passes only BaseReaderPage content. Errors while sharing are wrapped and reported through
 * NewsstandManager, and so are load failures.
 */
package com.sollario.readerui.fragment

import androidx.fragment.app.FragmentActivity
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.sharing.NewsstandSharingManager

class LibraryFragmentShareListener(private val content: BaseContent, private val sharingManager: NewsstandSharingManager, private val activity: FragmentActivity) : IContentManager.IContentListener<PageCollection> {
    override fun deliverContent(loadedContent: PageCollection?) {
        val collection = loadedContent as PageCollection?
        try {
            if (collection is ReaderEdition) {
                // The cast throws ClassCastException for content that is not a BaseReaderPage, and
                // the catch below then reports it.
                val guid = (content as BaseReaderPage).editionGuid
                // A page whose editionGuid is null is not shared.
                guid?.let {
                    sharingManager.shareContent(activity, content, collection.publicationName, it, collection.displayName)
                }
            }
        }
        catch (t: Throwable) {
            val ce = ContentException(ContentException.Reason.EXCEPTION, "LibraryFragment")
            ce.internalException = t
            NewsstandManager.reportException(ce)
        }
    }

    override fun failed(e: ContentException?) {
        try {
            NewsstandManager.reportException(e)
        }
        catch (t: Throwable){
            // If reporting the failure throws, a new ContentException wrapping that error goes
            // through the same reporting call.
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "LibraryFragment", t))
        }
    }
}
