package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.managers.ContainerNewsstandManager
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.fragment.SinglePublicationFragment
import com.sollario.readerui.fragment.UIBaseFragment

/**
 * Publication fragment that loads a single replica publication with SwipeRefreshLayout support
 *
 * This fragment provides the same replica edition functionality as [ReplicaPublicationFragment]
 * but adds pull-to-refresh capabilities via SwipeRefreshLayout.
 */
open class ReplicaEditionPublication : SinglePublicationFragment() {

    /**
     * SwipeRefreshLayout used for pull-to-refresh of the edition
     */
    protected var swipeRefreshLayout: SwipeRefreshLayout? = null

    override fun createNewsstandFragment(): UIBaseFragment {
        return ReplicaPublicationFragment()
    }

    override fun createNewsstandManager(): NewsstandManager? {
        // Returns null when the fragment is not attached to an activity, since the manager needs
        // the application.
        val application = activity?.application ?: return null
        return ContainerNewsstandManager(application)
    }

    override fun newsstandManagerReady() {
        super.newsstandManagerReady()

        // Set up download complete callback to stop swipe refresh when manual download completes
        val replicaFragment = newsstandFragment as? ReplicaPublicationFragment ?: return
        replicaFragment.onDownloadComplete = {
            swipeRefreshLayout?.post { swipeRefreshLayout?.isRefreshing = false }
        }
    }

    override fun doPostOnCreateView(loadPreview: Boolean) {
        super.doPostOnCreateView(loadPreview)

        swipeRefreshLayout = if (mRootView != null) mRootView.findViewById<View?>(R.id.ps_swipeRefreshLayout) as SwipeRefreshLayout? else null

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.setOnRefreshListener(
                OnRefreshListener {
                    // Start the swipe refresh animation and renew the edition list; the child's
                    // onDownloadComplete stops the animation.
                    newsstandManager?.downloadPublications(null)
                }
            )
        }
    }
}
