/*
 * Bookmark reader shown for an older article: it reads a page id and an edition id from the
 * arguments, loads that single page as a "template" page from the local database, stores the
 * result in pages and calls loadContent to render it. The close and update buttons behave the
 * same: each passes editionId to the listener and then closes only this fragment. The listener is
 * assigned from outside, and when it is null a click just closes the fragment.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.ui.fragment.reader.bookmark.BookmarkReader

open class FragmentOldArticle : BookmarkReader() {

    /**
     * From "arg_pageId"; when null the database query runs with an empty id list.
     */
    var pageId: String? = null
    var editionId: String? = null
    var closeButton: View? = null
    /**
     * Receives editionId, not pageId, when either button is clicked.
     */
    var listener: IOldContentListener? = null

    final override fun getLayout(): Int {
        return R.layout.fragment_template_oldcontent
    }

    /**
     * Calls super first so BookmarkReader reads its own arguments; a value that is not a String
     * becomes null through as? instead of throwing.
     */
    final override fun setupArguments(savedInstanceState: Bundle?) {
        super.setupArguments(savedInstanceState)

        savedInstanceState?.let {
            try {
                if(it.containsKey("arg_pageId")) pageId = it.get("arg_pageId") as? String
                if(it.containsKey("arg_edition_id"))  editionId = it.get("arg_edition_id") as? String
            }
            catch (ex: Throwable) {
                // Notify the error
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
            }
        }
    }

    final override fun setupViews(view: View?) {
        super.setupViews(view)
        view?.let{
            try {
                closeButton = it.findViewById(R.id.oldContent_closeButton)
                // Notifying before closeSelfOnly lets the listener see the edition while the
                // fragment still exists.
                closeButton?.apply {this.setOnClickListener { notifyContentSelected(); closeSelfOnly() }}

                // Update button
                val update_button: AppCompatButton? = it.findViewById(R.id.oldContent_updateButton)
                update_button?.apply { this.setOnClickListener { notifyContentSelected(); closeSelfOnly() }}
            }
            catch (ex: Throwable){
                // Notify the error
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
            }
        }
    }

    /**
     * Flow: showLoading, then an asynchronous query by pageId; success stores pages and calls
     * loadContent, failure reports the error and calls showError.
     */
    final override fun loadContentFromDb() {
        try {
            //Get the pageId content
            showLoading()
            val pageOptions = ContentOptions()
            pageOptions.pageType = "template"

            //Add the pageId to an array
            val pageIds = ArrayList<String>()
            this.pageId?.let {pageIds.add(it)}
            pageIds.trimToSize()
            ReaderManagerInstance.getInstance().getContentManager().getPageListFromDb(pageIds, pageOptions, object : IContentManager.IContentListListener<List<BaseReaderPage>> {
                override fun deliverContent(items: List<BaseReaderPage>) {
                    try {
                        // Errors raised while rendering in loadContent are reported here; they
                        // never reach failed, so showError is not shown for them.
                        pages = items as MutableList<BaseReaderPage>
                        loadContent()
                    } catch (ex: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
                    }
                }
                // The database error is reported as received and the fragment switches to its
                // error state; there is no retry.
                override fun failed(exception: ContentException) {
                    ReaderManager.reportError(exception)
                    showError()
                }
            })
        }
        catch (ex: Throwable) {
            // Notify the error
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    final override fun scheduleViewRefresh(){
        try {
            rootView?.post { }
        } catch (ex: Throwable){
            // Notify the error
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    /**
     * A null listener makes this a no-op; any exception thrown inside the listener is reported
     * rather than propagated to the click handler.
     */
    fun notifyContentSelected(){
        try { listener?.onContentSelected(this.editionId) } catch (ex: Throwable){
            // Notify the error
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

}
