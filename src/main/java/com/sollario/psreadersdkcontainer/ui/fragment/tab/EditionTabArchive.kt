/*
 * A publication pager fragment that uses an EditionTabArchiveAdapter, selects the first
 * publication after each reload and tears down its pager and tabs when it goes away. onDestroyView
 * and onDestroy repeat the same steps: detach the adapter, clear the tab listeners and tabs, empty
 * the root view and null the view references. Because each call is null-safe, the second pass
 * finds the references already cleared and does nothing to them. Errors during teardown are only
 * printed.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.tab

import com.google.android.material.tabs.TabLayout
import com.sollario.psreadersdkcontainer.adapter.EditionTabArchiveAdapter
import com.sollario.readerui.component.adapter.PublicationPagerAdapter
import com.sollario.readerui.fragment.MultiPublicationFragment

open class EditionTabArchive : MultiPublicationFragment() {
    final override fun createPagerAdapter(): PublicationPagerAdapter {
        return EditionTabArchiveAdapter(childFragmentManager)
    }

    final override fun reloadPublications() {
        super.reloadPublications()
        // Select the first publication once the pager has laid out
        mViewPager?.post { super.selectPublication(0) }
    }

    final override fun onDestroyView() {
        super.onDestroyView()

        try {
            mViewPager?.adapter = null

            mTabLayout?.clearOnTabSelectedListeners()
            mTabLayout?.setupWithViewPager(null)
            mTabLayout?.addOnTabSelectedListener(
                null as TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>?
            )
            mTabLayout?.removeAllTabs()

            mViewPager = null
            mTabLayout = null

            mRootView?.removeAllViews()
            mRootView = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    final override fun onDestroy() {
        super.onDestroy()

        try {
            mViewPager?.adapter = null

            mTabLayout?.clearOnTabSelectedListeners()
            mTabLayout?.setupWithViewPager(null)
            mTabLayout?.addOnTabSelectedListener(
                null as TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>?
            )
            mTabLayout?.removeAllTabs()

            mViewPager = null
            mTabLayout = null

            mRootView?.removeAllViews()
            mRootView = null

            // Only the onDestroy pass also drops the parent container reference.
            mParentContainer = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
