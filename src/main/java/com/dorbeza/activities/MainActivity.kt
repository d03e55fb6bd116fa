package com.dorbeza.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evrerel.flagship.features.sections.model.TrendingItems
import com.evrerel.flagship.features.viewModel.TrendingNewsViewModel
import com.main.paywall.PaywallHelper
import com.main.paywall.database.DataHelper
import com.selrator.BaseMainActivity
import com.selrator.BaseMainActivity14
import com.selrator.config.Section

/**
 * The older program's main screen: BaseMainActivity's toolbar, tabs and bottom navigation, with
 * the trending bar fed from the trending view model and the reader's topics merged from the
 * topic service.
 */
class MainActivity : BaseMainActivity() {

    /** The view the trending bar's header animations move (the app bar). */
    lateinit var headerView: View
    lateinit var viewModel: MainViewModel
    @JvmField var trendingTabPosition = 0
    @JvmField val visibilityController = VisibilityController()
    @JvmField var currentSection: Section? = null
    var trendingItems: TrendingItems? = null

    /** Whether the header stays hidden after the trending bar hid it. */
    class MainViewModel : ViewModel() {
        @JvmField val keepHidden = MutableLiveData(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        headerView = appBarLayout
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        ViewModelProvider(this)[TrendingNewsViewModel::class.java].trendingNews.observe(this, MainObserver(this, 1))

        val userId = DataHelper.getLoggedInUser()?.userId
        if (PaywallHelper.getInstance().isUserLoggedIn && userId != null) {
            PaywallHelper.getInstance().apiManager.getTopic(userId, BaseMainActivity14(this, this))
        }
    }

    fun updateTrendingItems(items: TrendingItems?) {
        trendingItems = items
    }

    /** The no-topics screen's continue opens the topic picking over this screen. */
    override fun onContinue(shouldLoadHome: Boolean) {
        val intent = Intent(this, YourNewsOnBoardingActivity::class.java)
        intent.putExtra("from_no_topics_screen", true)
        startActivity(intent)
    }
}
