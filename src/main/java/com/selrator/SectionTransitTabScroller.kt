/*
 * Moves the tab indicator as sections are swiped. It finds the tab whose text equals the leftmost
 * visible section and scrolls the tab strip by that index plus the fractional progress.
 */
package com.selrator

import android.text.TextUtils
import com.google.android.material.tabs.TabLayout
import com.evrerel.flagship.features.sections.SectionsFragment
import rx.functions.Action1

internal class SectionTransitTabScroller(private val activity: BaseMainActivity) : Action1<SectionsFragment.SectionTransitEvent> {
    override fun call(sectionTransitEvent: SectionsFragment.SectionTransitEvent) {
        val leftMostSection = sectionTransitEvent.leftMostSection
        val progress = sectionTransitEvent.progress
        // Events with progress below 0 or above 1 are ignored.
        if (!(progress < 0) && !(progress > 1)) {
            var i = 0
            while (i < activity.appBarLayoutWithTabs.getTabCount()) {
                val tab: TabLayout.Tab? = activity.appBarLayoutWithTabs.getTabLayout()?.getTabAt(i)
                if (tab == null) {
                    i++
                    continue
                }
                val tag = tab.text?.toString()
                // Tabs with null or empty text never match, and the first match wins. For example,
                // if "Sports" is at index 2 with progress 0.5, the indicator sits halfway between
                // tabs 2 and 3.
                if (!TextUtils.isEmpty(tag) && leftMostSection == tag) {
                    activity.appBarLayoutWithTabs.getTabLayout()?.setScrollPosition(i, progress, true)
                    break
                }
                i++
            }
        }
    }
}
