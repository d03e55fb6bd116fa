/*
 * Shows or hides SearchFragment's no-results container, results list and loading spinner, or
 * refreshes its search adapter. The step is chosen by an integer action code so it can run as a
 * posted Runnable. Each branch reaches its view through a nullable fragment property and skips
 * silently when that property is null. Every branch catches any Throwable and reports it through
 * NewsstandManager tagged with SearchFragment, so a failed UI step does not escape run.
 */
package com.sollario.readerui.fragment

import android.view.View
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager

class SearchFragmentRunnable(val fragment: SearchFragment, val action: Int) : Runnable {

    override fun run() {
        // Code map: 0 hides the no-results container, 1 shows the results list, 2 refreshes the
        // adapter, 3 shows the no-results container, 4 refreshes the adapter and then hides the
        // list, 5 hides the spinner. Any other value, for example 6, shows the spinner.
        when (action) {
            0 -> {
                try {
                    fragment.noResultsContainer?.also {
                        it.visibility = View.GONE
                    }
                } catch (e: Throwable) {
                    // The reason EXCEPTION and the SearchFragment tag identify where the error
                    // came from, and setInternalException keeps the underlying cause.
                    val contentException = ContentException(ContentException.Reason.EXCEPTION, "SearchFragment")
                    contentException.setInternalException(e)
                    NewsstandManager.reportError(contentException)
                }
            }
            1 -> {
                try {
                    fragment.resultsList?.also {
                        it.visibility = View.VISIBLE
                    }
                } catch (e: Throwable) {
                    val contentException = ContentException(ContentException.Reason.EXCEPTION, "SearchFragment")
                    contentException.setInternalException(e)
                    NewsstandManager.reportError(contentException)
                }
            }
            2 -> {
                try {
                    fragment.searchAdapter?.notifyDataSetChanged()
                } catch (e: Throwable) {
                    val contentException = ContentException(ContentException.Reason.EXCEPTION, "SearchFragment")
                    contentException.setInternalException(e)
                    NewsstandManager.reportError(contentException)
                }
            }
            3 -> {
                try {
                    fragment.noResultsContainer?.also {
                        it.visibility = View.VISIBLE
                    }
                } catch (e: Throwable) {
                    val contentException = ContentException(ContentException.Reason.EXCEPTION, "SearchFragment")
                    contentException.setInternalException(e)
                    NewsstandManager.reportError(contentException)
                }
            }
            4 -> {
                try {
                    // The adapter is notified before the list is hidden. If notification throws,
                    // the list stays visible and only the error is reported.
                    fragment.searchAdapter?.notifyDataSetChanged()
                    fragment.resultsList?.also {
                        it.visibility = View.GONE
                    }
                } catch (e: Throwable) {
                    val contentException = ContentException(ContentException.Reason.EXCEPTION, "SearchFragment")
                    contentException.setInternalException(e)
                    NewsstandManager.reportError(contentException)
                }
            }
            5 -> {
                try {
                    fragment.loadingSpinner?.also {
                        it.visibility = View.GONE
                    }
                } catch (e: Throwable) {
                    val contentException = ContentException(ContentException.Reason.EXCEPTION, "SearchFragment")
                    contentException.setInternalException(e)
                    NewsstandManager.reportError(contentException)
                }
            }
            else -> {
                // As the else branch, this catches every unlisted code, including negative ones,
                // so an unknown code shows the spinner instead of doing nothing.
                try {
                    fragment.loadingSpinner?.also {
                        it.visibility = View.VISIBLE
                    }
                } catch (e: Throwable) {
                    val contentException = ContentException(ContentException.Reason.EXCEPTION, "SearchFragment")
                    contentException.setInternalException(e)
                    NewsstandManager.reportError(contentException)
                }
            }
        }
    }
}
