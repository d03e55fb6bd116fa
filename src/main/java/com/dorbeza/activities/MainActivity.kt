package com.dorbeza.activities

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.selrator.BaseMainActivity
import com.selrator.IMainApp
import com.selrator.NavigationPanelView
import com.selrator.utils.Utils

/**
 * The older program's main screen: a title bar, the section bar of the selected tab and the
 * bottom tabs the config enables (Top News, Sections, Your News, Games, Newspaper).
 */
class MainActivity : BaseMainActivity() {

    lateinit var titleView: TextView
    lateinit var sectionBar: LinearLayout
    lateinit var fragmentContainer: FrameLayout
    lateinit var navigationPanel: NavigationPanelView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        titleView = TextView(this).apply { setPadding(32, 32, 32, 16); textSize = 20f }
        sectionBar = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        fragmentContainer = FrameLayout(this).apply { id = View.generateViewId() }
        navigationPanel = NavigationPanelView(this)
        root.addView(titleView)
        root.addView(sectionBar)
        root.addView(fragmentContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(navigationPanel)
        setContentView(root)

        val config = (application as IMainApp).configManager.appConfig
        navigationPanel.setTabs(Utils.getDefaultBottomNavTabs()
            .filter { it.isEnabled }
            .filter { it.title != "Games" || Utils.isGamesTabEnabled(config.bottomNavTabs) }
            .map { NavigationPanelView.Tab(TAB_IDS[it.title] ?: it.position, TAB_TITLES[it.title] ?: it.title, 0) })
        navigationPanel.onTabSelectedListener = object : NavigationPanelView.OnTabSelectedListener {
            override fun onTabSelected(tab: NavigationPanelView.Tab?) {
                if (tab != null) showTab(tab)
            }
        }
        navigationPanel.tabs.firstOrNull()?.let { showTab(it) }
    }

    /** Marks the tab active, titles the screen after it and shows the sections of the section bar. */
    fun showTab(tab: NavigationPanelView.Tab) {
        navigationPanel.setActiveTabId(tab.id)
        titleView.text = tab.title
        sectionBar.removeAllViews()
        val sections = (application as IMainApp).configManager.sectionsBarConfig?.topNavSections ?: emptyList()
        for (section in sections) {
            sectionBar.addView(TextView(this).apply {
                text = section.name
                setPadding(24, 16, 24, 16)
            })
        }
    }

    companion object {
        /** Tab ids as the main screen's listeners route them (Your News is 5). */
        val TAB_IDS = mapOf("TopNews" to 1, "Sections" to 2, "Games" to 3, "NewsPaper" to 4, "YourNews" to 5)
        val TAB_TITLES = mapOf("TopNews" to "Top News", "Sections" to "Sections", "Games" to "Games",
            "NewsPaper" to "Newspaper", "YourNews" to "Your News")
    }
}
