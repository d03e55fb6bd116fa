/*
 * Pager adapter whose every page is a FeedEditionPublication, given the publication at that
 * position through assignPublication.
 */
package com.sollario.psreadersdkcontainer.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sollario.psreadersdkcontainer.ui.fragment.publication.FeedEditionPublication
import com.sollario.readerui.component.adapter.PublicationPagerAdapter

class FeedEditionPublicationAdapter(manager: FragmentManager) : PublicationPagerAdapter(manager) {
    override fun makeFragment(position: Int): Fragment {
        val f = FeedEditionPublication()
        f.assignPublication(getContents().get(position))
        return f
    }
}
