package com.sollario.psreadersdkcontainer.model

import androidx.recyclerview.widget.RecyclerView
import com.sollario.timessdk.util.IPublishedEditionListener

/**
 * One download a feed edition list follows:
 * the edition, the row showing it, its position and the listener the download reports to.
 */
class FeedEditionArchivePacket {
    /**
     * Every field starts null and is set separately, so each one must be null-checked where it is
     * read.
     */
    var content: Any? = null
    var position: Int? = null
    var progressListener: IPublishedEditionListener? = null
    var viewHolder: RecyclerView.ViewHolder? = null
}
