package com.sollario.timessdk.ui.fragment.reader

import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dorbeza.R
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.reader_sdk.widget.DotProgressBar

/**
 * Pages of content shown on their own, outside the reader: a pager with a dot indicator, filled by
 * the subclass's loadContent once the views are set up.
 */
abstract class StandaloneContentFragment : BaseFragment() {
    var viewPager: ViewPager? = null
    var adapter: PagerAdapter? = null
    var dotProgressBar: DotProgressBar? = null
    var initialPage: Int? = null

    open fun loadContent() {}

    override fun setupViews(view: View?) {
        super.setupViews(view)
        viewPager = view?.findViewById(R.id.viewPager)
        dotProgressBar = view?.findViewById(R.id.standalone_dotProgressBar)
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // adapter is set by the subclass. While it is null, the dots are set up for 0
                // pages.
                onPageChanged(adapter?.count ?: 0, position)
            }
        })
    }

    override fun doPostOnCreateView(verdict: Boolean) {
        super.doPostOnCreateView(verdict)
        // Runs after the base step, so the pager and dots found in setupViews are in place for the
        // subclass.
        loadContent()
    }

    /** Shows the dots for the pages with the current one highlighted; a tapped dot opens its page. */
    open fun onPageChanged(pageCount: Int, position: Int) {
        dotProgressBar?.visibility = View.VISIBLE
        dotProgressBar?.setup(position, pageCount) { viewPager?.currentItem = it }
        // The pager is made visible on the first page change, or when a subclass calls
        // finishLoading.
        finishLoading()
    }

    fun finishLoading() {
        viewPager?.visibility = View.VISIBLE
    }
}
