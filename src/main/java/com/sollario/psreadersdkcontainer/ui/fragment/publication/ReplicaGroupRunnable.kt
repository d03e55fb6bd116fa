/*
 * Runnable that changes a replica group fragment's visible state: kind 0 shows the animator's
 * content child, kind 1 hides the empty-state container, and kind 2 shows child 1. Any other kind
 * rebuilds the empty-state content from the current network state.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.dorbeza.R
import com.sollario.utilities.NetworkUtils

public class ReplicaGroupRunnable(
    val fragment: ReplicaGroupPublicationFragment,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                Log.d("ReplicaGroupPublicationFragment", "hideNoItems - setting ViewFlipper to child 0 (content)")
                fragment.viewAnimator?.displayedChild = 0
            }
            1 -> {
                fragment.noItemsContainer?.visibility = View.GONE
            }
            2 -> {
                fragment.viewAnimator?.displayedChild = 1
            }
            else -> {
                try {
                    // Clearing first keeps repeated runs from stacking one empty-state layout on
                    // another.
                    fragment.noItemsContainer?.removeAllViews()
                    // Offline shows the no-internet layout; online with nothing to show uses the
                    // no-items layout.
                    val childView = if (!NetworkUtils.isOnline(fragment.context)) {
                        LayoutInflater.from(fragment.context).inflate(R.layout.ps_item_nointernet, fragment.noItemsContainer)
                    } else {
                        LayoutInflater.from(fragment.context).inflate(R.layout.ps_item_noitems, fragment.noItemsContainer)
                    }
                    // With a non-null root, inflate attaches the layout and returns the container,
                    // so this search covers the whole container. The found imageView gets a kind 1
                    // listener that refreshes the fragment.
                    childView?.findViewById<View?>(R.id.imageView)?.setOnClickListener(
                        ReplicaGroupClickListener(fragment, 1))
                } catch (t: Throwable) {
                    // Inflation or lookup failures are only printed, and the container may be left
                    // empty.
                    t.printStackTrace()
                }
            }
        }
    }
}
