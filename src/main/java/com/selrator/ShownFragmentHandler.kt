/*
 * Reacts to each newly shown fragment by adjusting the activity's chrome. It first clears the
 * subscriptions reference, calls onFragmentShown, and hides the soft keyboard unless the container
 * holds a search screen. Next it sets the toolbar title, tab visibility and toolbar variant
 * according to the fragment type. Finally it tells the footer ad whether a section front is
 * showing. Fragment types not listed get no toolbar change, only the footer ad update.
 */
package com.selrator

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.ui.fragment.tab.SollaRioEditionFragment
import com.selrator.games.GamesLandingPageFragment
import com.selrator.mainmenu.SectionsMenuFragment
import com.selrator.notifications.AlertSettingsFragment
import com.selrator.notifications.AlertTopicsFragment
import com.selrator.yournews.NoTopicsFragment
import com.evrerel.flagship.features.articles.mypost.SavedArticlesFragment
import com.evrerel.flagship.features.notification.NotificationsFragment
import com.evrerel.flagship.features.search.SearchFragment
import com.evrerel.flagship.features.sections.SectionFrontsFragment
import com.evrerel.flagship.features.sections.SingleSectionFrontFragment
import rx.functions.Action1

internal class ShownFragmentHandler(private val activity: BaseMainActivity) : Action1<Fragment> {
    override fun call(fragment: Fragment) {
        // Only a subscriptions object that is still active is set to null; one that is already
        // unsubscribed is kept.
        if (activity.subscriptions != null && !activity.subscriptions!!.isUnsubscribed) {
            activity.subscriptions = null
        }

        activity.onFragmentShown(fragment)

        // hide keyboard if is not search fragment
        val searchFragment = activity.supportFragmentManager.findFragmentById(activity.fragmentContainer.id) is SearchFragment
        if (!searchFragment) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With nothing focused there is no window token, so the keyboard is left alone.
            if (activity.currentFocus != null) imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
        }

        // The first matching branch wins. AlertSettingsFragment and AlertTopicsFragment share one
        // branch.
        when( fragment ) {
            is SectionsMenuFragment -> {
                activity.setToolbarTitle(activity.getString(R.string.mc_title_sections_menu))
                activity.setTabsVisible(true, false)
            }

            is SectionFrontsFragment -> {
                activity.setToolbarTitle(null)
                activity.setTabsVisible(true, false)
                activity.resetToolbar()
            }

            is SavedArticlesFragment -> {
                activity.setToolbarTitle(activity.getString(R.string.mc_title_saved))
                activity.setTabsVisible(true, false)
            }

            is NotificationsFragment -> {
                activity.setToolbarTitle(activity.getString(R.string.mc_title_alerts))
                activity.showAlertsToolbar()
            }

            is NoTopicsFragment -> {
                activity.setToolbarTitle(activity.getString(R.string.mc_title_your_news))
                activity.setTabsVisible(false, false)
                val sharedPreferences = activity.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE)
                val hasTopics = sharedPreferences.getBoolean("topics_selected", false)
                // If topics were already chosen, switches to tab 5, the id the
                // SingleSectionFrontFragment branch treats as Your News.
                if (hasTopics) {
                    activity.selectTab(5)
                }
            }

            is SingleSectionFrontFragment -> {
                // A single-section front gets the Your News setup only while tab 5 is active. On
                // other tabs this branch changes nothing.
                if(activity.navigationPanel.getActiveTabId() == 5) {
                    activity.setTabsVisible(false, false)
                    activity.setToolbarTitle(activity.getString(R.string.mc_title_your_news))
                    activity.resetToolbar()
                    // Posted to the current thread's looper rather than run inline, so the topic
                    // check runs after this call returns.
                    Handler().post(SelectedTopicsRefreshCheck(activity, fragment))
                }
            }

            is AlertSettingsFragment, is AlertTopicsFragment -> {
                activity.setToolbarTitle(activity.getString(R.string.mc_alert_settings))
                activity.showAlertsToolbar()
            }

            // fullscreen page
            is SollaRioEditionFragment -> {
                activity.setToolbarTitle(null)
                // Hides the toolbar, tabs, navigation and footer containers so the edition view
                // fills the screen.
                activity.toolbarContainer.visibility = View.GONE

                activity.tabsContainer.visibility = View.GONE
                activity.navigationContainer.visibility = View.GONE
                activity.footerContainer.visibility = View.GONE
            }

            is GamesLandingPageFragment -> {
                activity.setToolbarTitle(activity.getString(R.string.games_landing_title))
            }

            is SegmentControlFragment -> {
                activity.setToolbarTitle(null)
                activity.resetToolbar()
            }
        }

        (activity.footerAd)?.let {
            // True only for the two section-front types; a saved-articles screen, for example,
            // passes false. Skipped entirely when footerAd is null.
            val fullscreen =
                (fragment is SectionFrontsFragment
                        || fragment is SingleSectionFrontFragment)

            it.onVisibilityChanged(fullscreen)
        }
    }
}
