/*
 * Share action for a bookmark. For a BaseReaderPage it looks up the page's edition by editionGuid
 * and hands the result to LibraryFragmentShareListener, which performs the share. Nothing happens
 * for null or other content, for a sharing manager of another type, or for a detached fragment.
 */
package com.sollario.readerui.fragment

import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.sharing.NewsstandSharingManager

class LibraryFragmentBookmarkShareAction(private val libraryFragment: LibraryFragment) : Function1<BaseContent?, Unit> {
    override fun invoke(content: BaseContent?) {
        try {
            if (content is BaseReaderPage) {
                // The safe cast yields null instead of throwing when the sharing manager is not a
                // NewsstandSharingManager.
                val manager = ReaderManagerInstance.getInstance().sharingManager as? NewsstandSharingManager
                if (manager != null) {
                    libraryFragment.activity?.let { activity ->
                        ReaderManagerInstance.getInstance()?.contentManager?.getEdition(content.editionGuid, LibraryFragmentShareListener(content, manager, activity))
                    }
                }
            }
        }
        catch (t: Throwable){
            // Exceptions thrown while starting the lookup are reported here rather than rethrown
            // to the caller.
            val ce = ContentException(ContentException.Reason.EXCEPTION, "LibraryFragment")
            ce.internalException = t
            NewsstandManager.reportException(ce)
        }
    }
}
