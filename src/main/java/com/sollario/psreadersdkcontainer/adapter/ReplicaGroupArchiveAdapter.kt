/*
 * Reuses the replica archive adapter for publication groups. Every row inflates one group layout
 * whatever its view type, so the first-item and supplement layouts are never inflated; row 0 still
 * gets the supplements bind. Text is always normal weight, and both date and section title show
 * the publication name, falling back to the parent's date formatting when it is null.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.graphics.Typeface
import android.view.View
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaAdapterListener
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

class ReplicaGroupArchiveAdapter(
    itemLayout: Int,
    loadingLayout: Int,
    firstItemLayout: Int,
    supplementLayout: Int,
    clickListener: View.OnClickListener,
    blockedListener: View.OnClickListener,
    sm: ReplicaAdapterListener?
) : ReplicaEditionArchiveAdapter(itemLayout, loadingLayout, firstItemLayout, supplementLayout, clickListener, blockedListener, sm) {
    override fun getLayout(viewType: Int): Int {
        return R.layout.ps_item_group_publication
    }

    override fun getTextStyle(position: Int): Int {
        return Typeface.NORMAL
    }

    override fun getDisplayDate(item: ReaderEdition): String {
        return item.publicationName ?: super.getDisplayDate(item)
    }

    override fun getSectionTitle(item: ReaderEdition): String {
        return item.publicationName ?: super.getSectionTitle(item)
    }
}
