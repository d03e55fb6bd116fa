package com.sollario.readerui.fragment

import android.text.TextUtils
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dorbeza.R
import com.google.android.material.tabs.TabLayout
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.readerui.component.adapter.PublicationPagerAdapter
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.utilities.ColourUtils

/**
 * Pager of publications, one page per [PublicationModel] with a tab strip of their names. Subclasses pick the pages through [createPagerAdapter]; the publications are
 * handed over in [publications] and shown by [reloadPublications]. A selection asked for before
 * the pager holds that page waits in [pendingPosition].
 */
abstract class MultiPublicationFragment : BaseFragment() {
    var publications: ArrayList<PublicationModel>? = null

    /** The host shows its own tabs around this pager; the publication tabs then only show for more than one publication. */
    var isTabbed = false
    var textColour: String? = null
    var darkTextColour: String? = null
    var backgroundColour: String? = null
    var iconColour: String? = null
    /** The host's edition-list callback (editions.EditionListLoader), which pushes its list into this pager. */
    var editionListLoader: Function0<*>? = null

    protected var mViewPager: ViewPager? = null
    protected var mTabLayout: TabLayout? = null

    var pagerAdapter: PublicationPagerAdapter? = null
    /** What the pager shows: a copy of [publications] taken by [reloadPublications]. */
    var contents: ArrayList<PublicationModel?> = ArrayList()
    var pendingPosition = -1

    val viewPager: ViewPager? get() = mViewPager
    val tabLayout: TabLayout? get() = mTabLayout

    abstract fun createPagerAdapter(): PublicationPagerAdapter

    override fun getLayout(): Int {
        return R.layout.ps_fragment_multipublication
    }

    override fun setupViews(rootView: View?) {
        super.setupViews(rootView)
        mViewPager = rootView?.findViewById(R.id.ps_multiPublication_pager)
        mTabLayout = rootView?.findViewById(R.id.ps_multiPublication_tabs)
        val adapter = createPagerAdapter()
        // The adapter starts out sharing the contents list. Each reload replaces contents, and
        // showContents hands the new list over.
        adapter.contents = contents
        pagerAdapter = adapter
        mViewPager?.adapter = adapter
        mTabLayout?.setupWithViewPager(mViewPager)
        reloadPublications()
    }

    /** Takes the current [publications] into the pager; the pager is updated on the view's next pass. */
    open fun reloadPublications() {
        // This is a copy, so later changes to publications reach the pager only on the next
        // reload. A null publications gives an empty pager.
        contents = ArrayList(publications ?: emptyList<PublicationModel>())
        // Posted to the root view's queue, so the adapter changes outside the current pass. With
        // no root view, nothing is posted.
        mRootView?.post { showContents() }
    }

    /** Hands [contents] to the pager, applies a waiting selection, then [applyPendingState] (also ActionRunnable's kind 7). */
    fun showContents() {
        pagerAdapter?.contents = contents
        pagerAdapter?.notifyDataSetChanged()
        // A selection asked for before its page existed is applied now; applyPendingState then
        // clears it if the pager holds that page.
        if (pendingPosition > -1) {
            mViewPager?.currentItem = pendingPosition
            mTabLayout?.getTabAt(pendingPosition)?.select()
        }
        applyPendingState()
    }

    /** Shows the publication at [position] now if the pager has it, else once it does. */
    open fun selectPublication(position: Int) {
        pendingPosition = position
        // A position the pager doesn't hold yet waits in pendingPosition: with 3 pages, position 3
        // waits.
        if (position < (pagerAdapter?.count ?: 0)) {
            mViewPager?.currentItem = position
            mTabLayout?.getTabAt(position)?.select()
            pendingPosition = -1
        }
    }

    /** Runs after the pager took new contents: clears a selection it applied, shows or hides the tabs and colours them. */
    open fun applyPendingState() {
        if (pendingPosition > -1 && pendingPosition < (pagerAdapter?.count ?: 0)) {
            pendingPosition = -1
        }
        // The tabs hide only when tabbed with fewer than two publications: 1 publication hides
        // them, 2 show them. When not tabbed, they always show.
        mTabLayout?.visibility = if (isTabbed && contents.size < 2) View.GONE else View.VISIBLE
        // Text colours apply only as a pair; if either is missing, both stay as themed.
        if (!TextUtils.isEmpty(textColour) && !TextUtils.isEmpty(darkTextColour)) {
            mTabLayout?.setTabTextColors(ColourUtils.parseColour(textColour), ColourUtils.parseColour(darkTextColour))
        }
        if (!TextUtils.isEmpty(iconColour)) {
            mTabLayout?.setSelectedTabIndicatorColor(ColourUtils.parseColour(iconColour))
        }
        if (!TextUtils.isEmpty(backgroundColour)) {
            mRootView?.setBackgroundColor(ColourUtils.parseColour(backgroundColour))
        }
    }
}
