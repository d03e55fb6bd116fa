/*
 * Click listener for a replica group fragment: kind 0 opens the edition at the clicked view's
 * position tag, and any other kind refreshes the fragment.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.view.View
import com.dorbeza.R
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

public class ReplicaGroupClickListener(
    val fragment: ReplicaGroupPublicationFragment,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // The view must be non-null and tagged with an Int, or this throws.
                val position = view!!.getTag(R.id.tag_metaPosition) as Int
                // A null adapter or items list yields a null edition for openEdition; a position
                // past the end throws.
                val edition = fragment.adapter?.items?.get(position) as ReaderEdition?
                fragment.openEdition(edition)
            }
            else -> {
                fragment.refreshCallback()
            }
        }
    }
}
