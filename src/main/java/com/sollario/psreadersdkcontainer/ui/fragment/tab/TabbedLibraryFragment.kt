/*
 * Library screen with two tabs that fills sollaRio_contentTarget with a bookmarks child fragment
 * for the first tab and a downloads child fragment for any other. Each update of the selected
 * position removes the other child, then reuses a fragment found by tag or creates one. Tab text
 * colours come from two styling keys. Tab listeners, the tab layout and the root view are cleared
 * when the view is destroyed and again on destroy.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.tab

import android.text.TextUtils

import com.dorbeza.R
import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioBookmarksFragment
import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioDownloadsFragment
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.utilities.ColourUtils

open class TabbedLibraryFragment : TabbedContentFragment() {

    companion object

    /**
     * After a swap, at most one of these is non-null. The other is removed from the child manager
     * and set to null.
     */
    var downloadsFragment: SollaRioDownloadsFragment? = null
    var bookmarksFragment: SollaRioBookmarksFragment? = null

    final override fun getLayout(): Int {
        return R.layout.ps_fragment_library_tabbed
    }

    /**
     * Unlike the base, both colours pass through the styling manager. The unselected colour is
     * "reader_text_primary" with textColour as fallback, and the selected colour is
     * "reader_text_primary_dark" with the dark colour as fallback. A result of 0 for either leaves
     * the colours unchanged.
     */
    final override fun applyTabTextColors() {
        try {
            if (!TextUtils.isEmpty(darkTextColour) && !TextUtils.isEmpty(textColour)) {
                val stylingManager = ReaderManagerInstance.getInstance().stylingManager
                stylingManager?.apply {
                    val textColour = ColourUtils.parseColour(textColour)
                    val textColourDark = ColourUtils.parseColour(darkTextColour)

                    val secondaryTextColour = getColor("reader_text_primary",
                        textColour)
                    val primaryTextColour = getColor("reader_text_primary_dark",
                        textColourDark)
                    if (primaryTextColour != 0 && secondaryTextColour != 0) {
                        tabLayout?.setTabTextColors(secondaryTextColour, primaryTextColour)
                    }
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Swaps the child fragment in sollaRio_contentTarget to match the selected tab, removing the
     * other one first.
     */
    final override fun updateSelectedTabPosition() {
        // super stores the position in selectedTabPosition. The lookup below reads the same
        // tabLayout value.
        super.updateSelectedTabPosition()
        // The first tab shows bookmarks, any other tab shows downloads
        when (tabLayout?.selectedTabPosition ?: 0) {
            0 -> {
                try {
                    downloadsFragment?.let { fragment ->
                        try {
                            childFragmentManager.beginTransaction().apply {
                                remove(fragment)
                                commit()
                            }
                            downloadsFragment = null
                        } catch (throwable: Throwable) {
                            throwable.printStackTrace()
                        }
                    }

                    // Reusing a fragment found by its tag avoids adding a second bookmarks
                    // fragment when the child manager already holds one, for example after
                    // recreation.
                    val foundFragment = (childFragmentManager.findFragmentByTag("bookmarksFragment")
                            as? SollaRioBookmarksFragment)
                    bookmarksFragment = foundFragment ?: SollaRioBookmarksFragment()
                    bookmarksFragment?.let { fragment ->
                        try {
                            childFragmentManager.beginTransaction().apply {
                                // replace clears whatever occupies the container, and the tag lets
                                // the lookup above find this fragment next time.
                                replace(R.id.sollaRio_contentTarget, fragment,
                                    "bookmarksFragment")
                                commit()
                            }
                        } catch (throwable: Throwable) {
                            throwable.printStackTrace()
                        }
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
            else -> {
                try {
                    bookmarksFragment?.let { fragment ->
                        try {
                            childFragmentManager.beginTransaction().apply {
                                remove(fragment)
                                commit()
                            }
                            bookmarksFragment = null
                        } catch (throwable: Throwable) {
                            throwable.printStackTrace()
                        }
                    }

                    // Same reuse by tag as the bookmarks branch, under "downloadsFragment".
                    val foundFragment = childFragmentManager.findFragmentByTag("downloadsFragment")
                        as? SollaRioDownloadsFragment
                    downloadsFragment = foundFragment ?: SollaRioDownloadsFragment()
                    downloadsFragment?.let { fragment ->
                        try {
                            childFragmentManager.beginTransaction().apply {
                                replace(R.id.sollaRio_contentTarget, fragment,
                                    "downloadsFragment")
                                commit()
                            }
                        } catch (throwable: Throwable) {
                            throwable.printStackTrace()
                        }
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Removing the listeners stops tab selection from swapping child fragments after the
            // view is gone.
            tabLayout?.clearOnTabSelectedListeners()
            tabLayout?.setupWithViewPager(null)
            tabLayout = null

            mRootView = null
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
        try {
            // Repeats the view cleanup. If onDestroyView has already run, tabLayout is null and
            // these calls do nothing.
            tabLayout?.clearOnTabSelectedListeners()
            tabLayout?.setupWithViewPager(null)
            tabLayout = null

            mRootView = null
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

}
