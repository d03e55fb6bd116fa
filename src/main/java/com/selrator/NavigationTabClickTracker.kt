/*
 * On each tab click, records the previously active tab on the activity and activates the clicked
 * tab. It then sends an analytics event for known tab titles.
 */
package com.selrator

import com.ixtania.android_google_analytics.AnalyticsUtils

internal class NavigationTabClickTracker(private val activity: BaseMainActivity) : NavigationPanelView.TabClickListener {
    override fun onTabClick(tab: NavigationPanelView.Tab) {
        activity.previousTabId = activity.navigationPanel.getActiveTabId()

        // For tab id 1, the previous-tab record is overwritten with the clicked id itself.
        if (tab.id == 1) activity.previousTabId = tab.id

        activity.navigationPanel.setActiveTabId(tab.id)

        val analytics: AnalyticsUtils = activity.analyticsUtils
        val clickEvent: String = when(tab.title) {
            "Your News" -> "YourNewsNavTap"

            "Newspaper" -> "eEditionNavTap"

            "Top News" -> "TopNewsNavTap"

            "Games" -> "GamesNavTap"

            "Saved" -> "SavedNavTap"

            "Sections" -> "SectionsNavTap"

            "Alerts" -> "AlertsNavTap"

            else -> ""
        }

        // Unlisted titles map to an empty name and send nothing. A matched event goes to both
        // trackers.
        if (clickEvent.isNotEmpty()) {
            val nav = "NavTap"
            analytics.trackEvent(nav, clickEvent)
            analytics.galrerelAnalytics.trackEvent(clickEvent)
        }
    }
}
