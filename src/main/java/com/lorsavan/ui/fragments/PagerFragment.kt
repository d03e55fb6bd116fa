package com.lorsavan.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorsavan.R
import com.lorsavan.extensions.findView
import com.lorsavan.extensions.getTitle

/**
 * A [Fragment] that holds a [ViewPager] layout, with each sub-fragment on its own page, managed
 * through [childFragmentManager] and a [FragmentStatePagerAdapter].
 */
open class PagerFragment : BaseFragment {

    /**
     * Implemented by page fragments that want to know when their page is selected.
     */
    interface OnPageSelected {
        fun onPageSelected()
    }

    constructor() : super(R.layout.pager_fragment)
    constructor(layoutId: Int) : super(layoutId)

    protected var fragments: List<Fragment>? = null

    var pager: ViewPager? = null
        private set

    /**
     * Zero when there is no view yet.
     */
    protected val position: Int
        get() = if (pager == null) 0 else pager!!.currentItem

    val count: Int
        get() = fragments?.size ?: 0

    /**
     * Throws for an out-of-range position when fragments is set; returns null only when it is
     * null.
     */
    fun getFragment(position: Int): Fragment? = fragments?.get(position)

    /**
     * Can be called before the view exists; the pager then reads the list when it is created.
     */
    fun setFragments(value: List<Fragment>?): PagerFragment {
        fragments = value

        pager?.run {
            adapter?.notifyDataSetChanged()
            setupIndicator()

            // Report the current page as selected after the data set changed.
            post { onPageSelected(currentItem, count) }
        }

        return this@PagerFragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pager = findView<ViewPager>(R.id.pager)
        pager?.run {
            // Only the current page is resumed; the others stay started.
            adapter = object : FragmentStatePagerAdapter(
                childFragmentManager,
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getCount(): Int = this@PagerFragment.count
                // Fails if fragments is null while the pager asks for a page.
                override fun getItem(pos: Int): Fragment = this@PagerFragment.getFragment(pos)!!
                override fun getPageTitle(pos: Int): CharSequence = this@PagerFragment.getTitle(pos)
            }
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageSelected(pos: Int) = onPageSelected(pos, count)
            })
        }
        setupIndicator()

        // Report the initial page selection.
        onPageSelected(0, count)
    }

    /**
     * Title of the page at [position].
     */
    protected fun getTitle(position: Int): String {
        // Requires fragments to be set and position to be in range.
        return fragments!![position].getTitle() ?: ""
    }

    /**
     * Icon of the page at [position]; -1 means no icon.
     */
    @DrawableRes
    protected fun getIcon(position: Int): Int {
        return -1
    }

    /**
     * Hook to indicate the current [position] out of [total] pages.
     */
    @CallSuper
    protected open fun indicate(position: Int, total: Int) {}

    /**
     * @see [indicate]
     */
    @CallSuper
    protected open fun onPageSelected(position: Int, total: Int) {
        // Passes count, not the total argument.
        indicate(position, count)
        fragments?.getOrNull(position)?.run {
            if (this is OnPageSelected) onPageSelected()
        }
    }

    fun select(position: Int) {
        pager?.run {
            currentItem = position
            // Posted so the page change is applied before the hook runs.
            post { onPageSelected(position, count) }
        }
    }

    /**
     * Sets up the indicator for the first page.
     */
    protected fun setupIndicator() {
        indicate(0, count)
    }
}
