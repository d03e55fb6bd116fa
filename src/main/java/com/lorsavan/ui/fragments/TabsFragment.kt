/*
 * Extends PagerFragment with a TabLayout linked to the pager. It shows icons instead of titles
 * where given, tints icons by active or inactive state, and forwards selection changes to page
 * fragments implementing OnTabSelectionChanged. Icon and color hooks return -1 to mean unset, and
 * each use checks for -1 before applying a value. Its onViewCreated runs the parent's first,
 * because the pager and page count come from there.
 */
package com.lorsavan.ui.fragments

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.lorsavan.R
import com.lorsavan.extensions.findView
import com.lorsavan.extensions.getColor
import com.lorsavan.utils.Logger
import com.google.android.material.tabs.TabLayout

open class TabsFragment : PagerFragment {

    interface OnTabSelectionChanged {
        fun onTabSelected()
        fun onTabUnselected()
    }

    constructor() : super(R.layout.tabs_fragment)
    constructor(layoutId: Int) : super(layoutId)

    protected var tabs: TabLayout? = null

    override fun onStart() {
        super.onStart()

        // On each start, the page fragment of the selected tab is told it is selected again.
        tabs?.getTabAt(tabs!!.selectedTabPosition)?.run {
            (getFragment(position))?.run {
                if (this is OnTabSelectionChanged)
                    this.onTabSelected()
            }
        }
    }

    /**
     * A result of -1 turns off tinting for that state.
     */
    @ColorInt
    protected open fun getIconColor(active: Boolean): Int {
        return -1
    }

    /**
     * -1 keeps the TabLayout's default indicator color. Any other value is resolved as a color
     * resource.
     */
    @ColorRes
    protected open fun getIndicatorColor(): Int {
        return -1
    }

    /**
     * -1 keeps the TabLayout's default background. Any other value is resolved as a color
     * resource.
     */
    @ColorRes
    protected open fun getTabBackgroundColor(): Int {
        return -1
    }

    protected fun onTabSelected(tab: TabLayout.Tab) {
        Logger.d("Tab selected: ${tab.position}")
        (getFragment(tab.position))?.run {
            if (this is OnTabSelectionChanged)
                this.onTabSelected()
        }
    }

    protected fun onTabUnselected(tab: TabLayout.Tab) {
        Logger.d("Tab unselected: ${tab.position}")
        (getFragment(tab.position))?.run {
            if (this is OnTabSelectionChanged)
                this.onTabUnselected()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Find the tab layout in the current view.
        tabs = findView<TabLayout>(R.id.tab_layout)

        // Link tabs to pager.
        tabs?.setupWithViewPager(pager)

        // Set tab icons.
        // Set color of the icon.
        @ColorInt val colorIconActive = getIconColor(true)
        @ColorInt val colorIconInactive = getIconColor(false)

        // Get tab count.
        val count = count
        if (count > 0) {
            for (i in 0 until count) {
                tabs?.getTabAt(i)?.run {
                    val drawableId = this@TabsFragment.getIcon(i)
                    if (drawableId != -1) {
                        // Make tab empty (i.e. without title); only icon is shown.
                        setIcon(drawableId)
                        text = null
                    }
                    // Tab 0 gets the active color and the other tabs the inactive one, matching
                    // the page 0 selection that the parent reports.
                    colorTab(this, if (i == 0) colorIconActive else colorIconInactive)
                }
            }
        }

        // The super calls of ViewPagerOnTabSelectedListener move the pager to the tapped tab. The
        // overrides then recolor the icon and pass the change to that tab's page fragment.
        tabs?.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(pager) {
            override fun onTabSelected(tab: TabLayout.Tab) {
                super.onTabSelected(tab)
                if (colorIconActive != -1) colorTab(tab, colorIconActive)
                this@TabsFragment.onTabSelected(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                super.onTabUnselected(tab)
                if (colorIconInactive != -1) colorTab(tab, colorIconInactive)
                this@TabsFragment.onTabUnselected(tab)
            }
        })

        val indicatorColorId = getIndicatorColor()
        if (indicatorColorId != -1) {
            val color = ContextCompat.getColor(requireContext(), indicatorColorId)
            tabs?.setSelectedTabIndicatorColor(color)
        }

        val tabBackgroundResId = getTabBackgroundColor()
        if (tabBackgroundResId != -1) {
            val color = ContextCompat.getColor(requireContext(), tabBackgroundResId)
            tabs?.setBackgroundColor(color)
        }

        // Swipes on the pager update the tab selection, which in turn fires the listener above.
        pager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))

        // In scrollable mode, many tabs overflow horizontally instead of being squeezed to fit.
        tabs?.tabMode = TabLayout.MODE_SCROLLABLE
    }

    private fun getIconDrawable(tab: TabLayout.Tab): Drawable? {
        return tab.icon
    }

    /**
     * Colorize the designated tab with the given color, [colorId].
     *
     * @param colorId color resource id.
     */
    private fun colorTab(tab: TabLayout.Tab, @ColorInt colorId: Int) {
        // -1 leaves the icon's tint as it is, and a tab without an icon is untouched because
        // tab.icon is null.
        if (colorId == -1) return

        @ColorInt val color = getColor(colorId)
        val icon = getIconDrawable(tab)
        icon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
