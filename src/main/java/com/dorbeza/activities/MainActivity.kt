package com.dorbeza.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evrerel.flagship.features.sections.model.TrendingItems
import com.evrerel.flagship.features.viewModel.TrendingNewsViewModel
import com.main.paywall.PaywallHelper
import com.main.paywall.database.DataHelper
import com.selrator.BaseMainActivity
import com.selrator.RemoteTopicsMergeListener
import com.selrator.config.Section
import com.selrator.notifications.AlertSettingsFragment
import com.dorbeza.whatsnew.WhatsNewHelper
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.selrator.AppUpdateListener
import com.evrerel.flagship.features.notification.AlertsActivity
import com.evrerel.flagship.features.sections.OnSectionChangedListener
import com.evrerel.flagship.features.search.SearchFragment
import com.evrerel.flagship.features.search.SearchManager
import com.evrerel.flagship.features.search.SearchManagerProvider
import com.dorbeza.LatApp
import com.dorbeza.R

/**
 * The older program's main screen: BaseMainActivity's toolbar, tabs and bottom navigation, with
 * the trending bar fed from the trending view model and the reader's topics merged from the
 * topic service.
 */
class MainActivity : BaseMainActivity(), AlertsActivity, OnSectionChangedListener, SearchManagerProvider {

    /** The view the trending bar's header animations move (the app bar). */
    lateinit var headerView: View
    lateinit var viewModel: MainViewModel
    @JvmField var trendingTabPosition = 0
    @JvmField val visibilityController = VisibilityController()
    @JvmField var currentSection: Section? = null
    var trendingItems: TrendingItems? = null
    lateinit var whatsNewHelper: WhatsNewHelper
    lateinit var appUpdateManager: AppUpdateManager

    /** Whether the header stays hidden after the trending bar hid it. */
    class MainViewModel : ViewModel() {
        @JvmField val keepHidden = MutableLiveData(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // headerView is lateinit, so it is assigned before any observer that moves the header is
        // registered.
        headerView = appBarLayout
        // ViewModelProvider keeps MainViewModel across configuration changes, so keepHidden
        // survives a rotation.
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        // With this activity as the owner, trending updates stop once it is destroyed.
        ViewModelProvider(this)[TrendingNewsViewModel::class.java].trendingNews.observe(this, MainObserver(this, 1))

        val userId = DataHelper.getLoggedInUser()?.userId
        // Topics are requested only when the paywall reports a login and the stored user has an
        // id. Otherwise no merge happens.
        if (PaywallHelper.getInstance().isUserLoggedIn && userId != null) {
            PaywallHelper.getInstance().apiManager.getTopic(userId, RemoteTopicsMergeListener(this, this))
        }

        // The remote What's New dialog first; the version one when that isn't due.
        whatsNewHelper = WhatsNewHelper()
        whatsNewHelper.activity = this
        whatsNewHelper.prefs = PreferenceManager.getDefaultSharedPreferences(this)
        if (!whatsNewHelper.showAdditionalWhatsNewIfEligible()) {
            whatsNewHelper.showWhatsNewIfEligible()
        }

        // Play's in-app update: an available update opens its immediate update flow.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // Variant 0 is used for the check made at creation; onResume registers variant 1 on each
        // resume.
        appUpdateManager.appUpdateInfo.addOnSuccessListener(updateListener(0))

        // The toolbar's actions: search lists the typed words' results, settings opens its screen.
        toolbar.inflateMenu(R.menu.main)
        val searchView = SearchView(this)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true marks the submit as handled, so the SearchView does not run its own
            // default action.
            override fun onQueryTextSubmit(query: String): Boolean {
                showSearch(query)
                return true
            }

            // Returning false leaves text changes to the SearchView's default handling.
            override fun onQueryTextChange(text: String) = false
        })
        toolbar.menu.findItem(R.id.action_search).setActionView(searchView)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_settings) startActivity(Intent(this, SettingsActivity::class.java))
            // Every item click is reported as handled, including items other than settings.
            true
        }
    }

    /** The search's results in the fragment area, over the shown tab until Back. */
    fun showSearch(query: String) {
        val search = SearchFragment()
        search.query = query
        // A missing search URL is passed as an empty base rather than null.
        search.baseUrl = (application as LatApp).configManager.appConfig.searchUrl.orEmpty()
        // The replace is added to the back stack, so Back removes the search and shows the tab
        // again.
        supportFragmentManager.beginTransaction().replace(fragmentContainer.id, search).addToBackStack(null).commit()
    }

    override fun getSearchManager(): SearchManager = mainAppController.searchManager

    override fun onResume() {
        super.onResume()
        // An immediate update the reader left before it finished is resumed.
        appUpdateManager.appUpdateInfo.addOnSuccessListener(updateListener(1))
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateListener(variant: Int) =
        AppUpdateListener(this, appUpdateManager, variant) as OnSuccessListener<AppUpdateInfo>

    /** The alert settings dialog, reporting the reader's choice for the given container. */
    fun showAlertSettings(fragmentContainer: Int, animate: Boolean) {
        val fragment = AlertSettingsFragment()
        fragment.arguments = bundleOf("param_screenType" to 0, "param_fragmentContainer" to fragmentContainer)
        fragment.show(supportFragmentManager, "alerts_dialog")
    }

    /** Alerts switched on show the inbox in the container, switched off its disabled state. */
    override fun setAlertsEnabledForContainer(fragmentContainer: Int, enabled: Boolean) {
        // A container id with no view in this layout is ignored.
        if (findViewById<View>(fragmentContainer) == null) return
        if (enabled) showNotifications(fragmentContainer, true) else showAlertsDisabled(fragmentContainer)
    }

    override fun showError(error: Throwable) {
        Log.e(logTag, "alerts not loaded", error)
    }

    /** A section front that has loaded refreshes the footer ad for its section. */
    override fun onSectionChanged(sectionId: String?, sectionName: String?) {
        // Nothing happens when the screen has no footer ad.
        footerAd?.loadAd(null, sectionName)
    }

    fun updateTrendingItems(items: TrendingItems?) {
        trendingItems = items
    }

    /** The no-topics screen's continue opens the topic picking over this screen. */
    override fun onContinue(shouldLoadHome: Boolean) {
        val intent = Intent(this, YourNewsOnBoardingActivity::class.java)
        // This extra tells the onboarding screen that it was opened from the no-topics screen.
        intent.putExtra("from_no_topics_screen", true)
        startActivity(intent)
    }
}
