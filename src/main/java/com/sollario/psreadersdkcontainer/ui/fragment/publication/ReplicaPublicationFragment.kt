package com.sollario.psreadersdkcontainer.ui.fragment.publication

import com.sollario.readerui.fragment.RecycledPublicationFragment

/**
 * The editions list of one replica publication:
 * the recycled edition list, which also tells its host when a download of the list ended, with or
 * without editions, so the host's pull-to-refresh stops.
 */
open class ReplicaPublicationFragment : RecycledPublicationFragment() {
    var onDownloadComplete: (() -> Unit)? = null

    override fun onBeforeDataSet() {
        super.onBeforeDataSet()
        // This is called after super in both outcomes, so the host's refresh always ends whether
        // or not editions arrived.
        onDownloadComplete?.invoke()
    }

    override fun onNoDataAvailable() {
        super.onNoDataAvailable()
        onDownloadComplete?.invoke()
    }
}
