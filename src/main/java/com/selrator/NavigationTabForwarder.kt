/*
 * Passes each selected navigation tab, which may be null, straight to the activity.
 */
package com.selrator

internal class NavigationTabForwarder(private val activity: BaseMainActivity) : NavigationPanelView.OnTabSelectedListener {
    override fun onTabSelected(tab: NavigationPanelView.Tab?) {
        activity.onNavigationTabSelected(tab)
    }
}
