/*
 * Runs one LibraryFragment update, chosen by an integer action code, as a plain Runnable that can
 * be posted to a view or handler. Codes 0 and 1 catch any Throwable and report it through
 * NewsstandManager. The other codes work on the fragment's recyclers and adapter without a guard.
 */
package com.sollario.readerui.fragment

import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager

class LibraryFragmentRunnable(val fragment: LibraryFragment, val action: Int) : Runnable {

    override fun run() {
        // Codes 0 and 1 call fragment methods. Codes 2 to 4 attach an adapter to a recycler's
        // inner RecyclerView and do nothing if either is null. Any other value, such as 5 or -1,
        // refreshes the primary adapter.
        when (action) {
            0 -> {
                try {
                    fragment.loadBookmarks()
                } catch (e: Throwable) {
                    // The failure is wrapped with reason EXCEPTION and the LibraryFragment tag,
                    // and the original Throwable is attached as its cause.
                    val contentException = ContentException(ContentException.Reason.EXCEPTION, "LibraryFragment")
                    contentException.setInternalException(e)
                    NewsstandManager.reportError(contentException)
                }
            }
            1 -> {
                try {
                    fragment.updateLayout()
                } catch (e: Throwable) {
                    val contentException = ContentException(ContentException.Reason.EXCEPTION, "LibraryFragment")
                    contentException.setInternalException(e)
                    NewsstandManager.reportError(contentException)
                }
            }
            2 -> {
                fragment.primaryRecycler?.mRecyclerView?.adapter = fragment.primaryAdapter
            }
            3 -> {
                fragment.secondaryRecycler?.mRecyclerView?.adapter = fragment.secondaryAdapter
            }
            4 -> {
                fragment.secondaryRecycler?.mRecyclerView?.adapter = fragment.secondaryAdapter
            }
            else -> {
                fragment.primaryAdapter?.notifyDataSetChanged()
            }
        }
    }
}
