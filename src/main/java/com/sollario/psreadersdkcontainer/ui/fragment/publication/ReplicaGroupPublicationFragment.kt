package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.view.View
import android.view.ViewGroup
import android.widget.ViewAnimator
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.adapter.ReplicaGroupArchiveAdapter
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.fragment.RecycledPublicationFragment

/**
 * The list of a replica publication group: the latest edition of each publication in
 * the group, a tap opens it; once its views exist it asks its host to load the group
 * ([onNewsstandManagerReady]); with nothing to show it shows the no-items (or no-internet) panel.
 */
open class ReplicaGroupPublicationFragment : RecycledPublicationFragment() {
    var onNewsstandManagerReady: (() -> Unit)? = null
    var viewAnimator: ViewAnimator? = null
    var noItemsContainer: ViewGroup? = null

    override fun setupViews(view: View?) {
        super.setupViews(view)
        viewAnimator = view?.findViewById<View?>(R.id.ps_newsstand_contentFlipper) as? ViewAnimator
        noItemsContainer = view?.findViewById<View?>(R.id.ps_newsstand_nocontent) as? ViewGroup
        // This is invoked only after viewAnimator and noItemsContainer are looked up, so the
        // host's load can use them.
        onNewsstandManagerReady?.invoke()
    }

    override fun createAdapter(): BasicContentAdapter? {
        return ReplicaGroupArchiveAdapter(getAdapterLayout(), R.layout.ps_item_archive_loading, 0, 0,
            ReplicaGroupClickListener(this, 0), SdkClickListener(7), null)
    }

    override fun getBackIssues(): List<ReaderEdition>? {
        // This is null when there is no manager or no group, which is read as no back issues.
        return newsstandManager?.publicationGroup?.backIssues
    }

    override fun onBeforeDataSet() {
        super.onBeforeDataSet()
        // Both runnables go to the main queue and run after this pass, in the order they are
        // posted.
        mRootView?.post(ReplicaGroupRunnable(this, 0))
        mRootView?.post(ReplicaGroupRunnable(this, 1))
    }

    override fun onNoDataAvailable() {
        super.onNoDataAvailable()
        // Loading is hidden at once; the panel changes follow in the posted order.
        hideLoading()
        mRootView?.post(ReplicaGroupRunnable(this, 3))
        mRootView?.post(ReplicaGroupRunnable(this, 2))
    }
}
