/*
 * Applies a pair of tab names and a selected name to the activity's tab bar. It rebuilds the tabs
 * only when a new collection instance arrives, then resets tab position and app bar elevation.
 * Finally it selects the named tab or reports that none is selected.
 */
package com.selrator

import androidx.core.util.Pair
import com.google.android.material.tabs.TabLayout
import rx.functions.Action1

internal class SectionTabsUpdater(private val activity: BaseMainActivity) : Action1<Pair<Collection<String>, String?>> {
    private var lastTabs: Collection<String>? = null
    override fun call(tabsPair: Pair<Collection<String>, String?>) {
        val tabs = tabsPair.first
        val selectedName = tabsPair.second

        // This is an identity check: an equal but new collection still triggers updateTabs.
        if (lastTabs !== tabs) {
            lastTabs = tabs
            activity.updateTabs(tabs)
        }

        activity.appBarLayoutWithTabs.updateTabsPosition(-1f,  0f, 0)
        activity.binding.appBar.elevation = 0f

        if (selectedName == null) {
            activity.onNoTabSelected()
        } else {
            // select tab
            for (i in 0 until activity.appBarLayoutWithTabs.tabCount) {
                val tab: TabLayout.Tab? = activity.appBarLayoutWithTabs.tabLayout?.getTabAt(i)
                val tag = tab?.text?.toString()

                // Tabs are matched by their text. A match that is already selected is not selected
                // again.
                if (tab != null && selectedName == tag && !tab.isSelected) {
                    tab.select()
                    break
                }
            }
        }
    }
}
