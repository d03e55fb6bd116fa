/*
 * Runs one reader UI step chosen by mode: it toggles the loader or progress view, or loads pages
 * into the view pager. Page loading reads and writes state on the BookmarkReader. The pages feed a
 * new adapter, selectedPageId picks the start page, and onPagesLoaded runs last.
 */
package app.reader.tasks

import android.view.View
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageGroups
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.timessdk.ui.adapter.pages.SdkPublishedTemplatesPagesAdapter
import com.sollario.timessdk.ui.fragment.reader.bookmark.BookmarkReader

class BookmarkReaderTask(val reader: BookmarkReader, val mode:Int) : Runnable {

    override fun run() {
        // Modes 0 and 1 show and hide the loader, and mode 3 shows the progress view. Every other
        // value, including negatives, hides the progress view.
        when(mode) {
            0 -> {
                val loader = reader.loaderView
                loader?.visibility = View.VISIBLE
            }

            1 -> {
                val loader = reader.loaderView
                loader?.visibility = View.GONE
            }

            2 -> try {
                reader.prepareViews()
                // When pages is null, only prepareViews runs, so no adapter is built and
                // onPagesLoaded is not called.
                if( reader.pages!=null ) {
                    reader.pagesAdapter = SdkPublishedTemplatesPagesAdapter(
                        reader.childFragmentManager,
                        reader.adapterConfig
                    )

                    reader.pagesAdapter?.setContents( PageGroups(reader.pages))

                    reader.viewPager?.adapter = reader.pagesAdapter

                    if (reader.selectedPageId != null && reader.pages!=null && reader.pages!!.isNotEmpty()) {
                        // Need to find this index in adapter and set the position
                        var setPosition=-1

                        if (reader.pages != null) {
                            // Linear search by id; for pages [a, b, c] and selectedPageId b,
                            // setPosition becomes 1.
                            for ( p in reader.pages!!) {
                                if (p.id == reader.selectedPageId) {
                                    setPosition = reader.pages!!.indexOf(p)
                                    break
                                }
                            }
                        }
                        if (setPosition != -1) {
                            reader.viewPager?.currentItem = setPosition
                            // A match at index 0 sets currentPage and calls onPageSelected here,
                            // while other matches only move the pager.
                            if (setPosition == 0) {
                                reader.currentPage = reader.pages?.get(0) as? TemplatePage
                                reader.onPageSelected(0)
                            }
                        } else {
                            // With no match, the first page is used and selectedPageId is
                            // rewritten to its id, or to null if that page is not a TemplatePage.
                            reader.currentPage = reader.pages?.get(0) as? TemplatePage
                            reader.selectedPageId = if (reader.currentPage != null) reader.currentPage!!.id else null
                            reader.onPageSelected(0)
                        }
                    } else {
                        // With no selectedPageId, or an empty list, no page is chosen and
                        // onPageSelected is not called.
                        reader.currentPage = null
                    }

                    reader.onPagesLoaded()
                }
            } catch (t: Throwable) {
                // Any failure in this mode is reported with the reader's class name and swallowed,
                // so onPagesLoaded may not run.
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        reader.javaClass.simpleName,
                        t
                    )
                )
            }

            3 -> {
                val progress = reader.progressView
                progress?.visibility = View.VISIBLE
            }

            else -> {
                val progress = reader.progressView
                progress?.visibility = View.GONE
            }
        }
    }
}
