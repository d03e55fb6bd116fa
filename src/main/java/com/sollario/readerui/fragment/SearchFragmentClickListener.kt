/*
 * Handles taps on the search screen, with the integer mode given at construction picking the
 * action: 0 opens the tapped search result, 1 runs the search, and any other value clears the
 * query field. For a result, the list position stored in the view's tag indexes the fragment's
 * adapter items. If a reader is already open, it jumps to the result's page and finishes the
 * hosting activity; otherwise it asks the reader manager to load the result's content, passing a
 * SearchFragmentReaderLoadListener tied to the fragment. Every branch catches any Throwable and
 * reports it as a ContentException.
 */
package com.sollario.readerui.fragment

import android.view.View
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.SearchResult
import com.sollario.readerui.component.NewsstandManager

class SearchFragmentClickListener(val fragment : SearchFragment, val mode : Int) : View.OnClickListener {
    override fun onClick(view : View) {
        when(mode) {
            // open the tapped search result
            0 -> {
                try {
                    // A view with no tag gives null, which becomes -1 and makes the tap do
                    // nothing; a tag that is not an Int throws here and is reported below.
                    var position = view.getTag(R.id.tag_metaPosition) as Int? ?: -1
                    if (position != -1) {
                        // A null adapter or item list, a position out of range, or an item that is
                        // not a SearchResult all throw here and are reported by the catch.
                        val result = fragment.searchAdapter?.items?.get(position) as SearchResult
                        val reader = ReaderManagerInstance.getInstance().reader
                        if (reader != null) {
                            //Its open. Go to page.
                            reader.goToPage(result.pageNum)
                            // The search activity is finished only after the open reader has been
                            // sent to the page.
                            fragment.activity?.finish()
                        }
                        else {
                            val options = ContentOptions()
                            // With no reader open, the result's page number travels to the loader
                            // through ContentOptions.
                            options.pageNum = result.pageNum
                            ReaderManagerInstance.getInstance().loadReader(fragment.activity, result.id, options, SearchFragmentReaderLoadListener(fragment))
                        }
                    }
                }
                catch (e : Throwable) {
                    // The source name string identifies this listener in the reported exception.
                    val contentException = ContentException(ContentException.Reason.EXCEPTION,"SearchFragment")
                    contentException.internalException = e
                    NewsstandManager.reportException(contentException)
                }
            }
            // run the search
            1 -> {
                try {
                    fragment.doSearch()
                }
                catch (e : Throwable) {
                    val contentException = ContentException(ContentException.Reason.EXCEPTION,"SearchFragment")
                    contentException.internalException = e
                    NewsstandManager.reportException(contentException)
                }
            }
            // clear the query text
            else -> {
                try {
                    fragment.queryText?.setText("")
                }
                catch (e : Throwable) {
                    val contentException = ContentException(ContentException.Reason.EXCEPTION,"SearchFragment")
                    contentException.internalException = e
                    NewsstandManager.reportException(contentException)
                }
            }
        }
    }
}
