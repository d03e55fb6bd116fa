/*
 * Pager adapter that builds one SinglePublicationFragment per PublicationModel and titles each
 * page with the model's pubName.
 */
package com.sollario.readerui.component.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sollario.reader_sdk.adapter.BasePagerAdapter
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.fragment.SinglePublicationFragment

open class PublicationPagerAdapter(fm: FragmentManager) :
    BasePagerAdapter<PublicationModel, ArrayList<PublicationModel?>>(fm) {
    /**
     * Throws NullPointerException if contents or the entry at this position is null.
     */
    final override fun getPageTitle(position: Int): CharSequence? {
        return contents!![position]!!.pubName
    }

    override fun makeFragment(position: Int): Fragment {
        val psPublicationFragment = SinglePublicationFragment()

        val pubModel = contents!![position]
        psPublicationFragment.publication = pubModel
        // A new fragment is built on every call. The model also goes to the fragment's
        // newsstandManager when that manager is already present right after construction.
        val ssm = psPublicationFragment.newsstandManager
        if (ssm != null) {
            ssm.publicationModel = pubModel
        }

        return psPublicationFragment
    }
}
