/*
 * Handles clicks for a FeedEditionPublication. The launch action (0) looks up the tapped item by
 * the view's position tag and passes it to handleLoadEdition. Any other action shows the refresh
 * spinner and reloads the content, reporting failures through NewsstandManager.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.view.View
import com.dorbeza.R
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager

class FeedEditionPublicationClickListener(
    private val publication: FeedEditionPublication,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when(action) {
            ACTION_LAUNCH_PUBLICATION -> {
                val clickedPosition = v.getTag(R.id.tag_metaPosition) as Int
                val item = publication.adapter?.getItems()?.get(clickedPosition) as IBrowsable?
                publication.handleLoadEdition(item)
            }

            else -> {
                try {
                    publication.swipeRefreshLayout?.isRefreshing = true
                    publication.reloadContent()
                } catch (t: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter")
                    exception.setInternalException(t)
                    NewsstandManager.reportException(exception)
                }
            }
        }
    }

    companion object {
        /**
         * Private, so other classes pass the raw value 0; every other value falls into the reload
         * branch.
         */
        private const val ACTION_LAUNCH_PUBLICATION = 0
    }
}
