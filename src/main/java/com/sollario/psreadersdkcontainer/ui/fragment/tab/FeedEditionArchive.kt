/*
 * A publication pager fragment that differs from MultiPublicationFragment only by building a
 * FeedEditionPublicationAdapter on its child fragment manager; the override is final, so
 * subclasses keep this adapter.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.tab

import com.sollario.psreadersdkcontainer.adapter.FeedEditionPublicationAdapter
import com.sollario.readerui.component.adapter.PublicationPagerAdapter
import com.sollario.readerui.fragment.MultiPublicationFragment

open class FeedEditionArchive : MultiPublicationFragment() {
    final override fun createPagerAdapter(): PublicationPagerAdapter {
        return FeedEditionPublicationAdapter(childFragmentManager)
    }
}
