/*
 * Runs one UI change on the group fragment as a Runnable, chosen by the integer action given at
 * construction. Action 0 attaches the adapter to the recycler view, 1 and 3 switch the content
 * flipper to child 0 or 1, and 2 hides the no-content view. Any other value rebuilds the
 * no-content view, picking a no-internet or no-items layout by network availability and wiring its
 * image as a retry button.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.view.LayoutInflater
import android.view.View
import com.dorbeza.R
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.utilities.NetworkUtils

class FeedEditionGroupUiUpdater(
    private val fragment: FeedEditionGroupPublicationFragment,
    private val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                try {
                    fragment.recyclerView?.adapter = fragment.adapter
                } catch (t: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "FeedEditionGroupFrag")
                    exception.setInternalException(t)
                    NewsstandManager.reportException(exception)
                }

            }
            1 -> {
                fragment.contentFlipper?.displayedChild = 0
            }
            2 -> {
                fragment.noContentView?.visibility = View.GONE
            }
            3 -> {
                fragment.contentFlipper?.displayedChild = 1
            }
            else -> {
                try {
                    // Earlier children are cleared first, so repeated rebuilds leave only one
                    // message layout in the container.
                    fragment.noContentView?.removeAllViews()
                    var item: View?
                    if (!NetworkUtils.isNetworkAvailable(fragment.context)) {
                        // inflate with a non-null root attaches the layout to noContentView and
                        // returns that root, so the findViewById below searches the whole
                        // container.
                        item = LayoutInflater.from(fragment.context).inflate(
                            R.layout.ps_item_nointernet,
                            fragment.noContentView
                        )
                    } else {
                        item = LayoutInflater.from(fragment.context).inflate(
                            R.layout.ps_item_noitems,
                            fragment.noContentView
                        )
                    }
                    item.findViewById<View?>(R.id.imageView)?.setOnClickListener(
                        FeedEditionGroupClickListener(
                            fragment,
                            FeedEditionGroupClickListener.ACTION_RETRY_CONTENT
                        )
                    )
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }
}
