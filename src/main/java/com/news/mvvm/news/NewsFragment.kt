/*
 * Shows a side drawer of expandable news sections next to a tabbed pager of headline fragments,
 * both built from the section list that NewsModel publishes. When the view is created, it first
 * opens any story URL left in Storage, then binds the model, asks it to refresh and wires up the
 * drawer toggle and listeners. Each sections update rebuilds the drawer adapter and the pager
 * fragments. Picking a group or child closes the drawer and reports the choice to the model, and
 * the bottom navigation stays hidden while the drawer is open.
 */
package com.news.mvvm.news

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.lorsavan.extensions.add
import com.lorsavan.extensions.bind
import com.lorsavan.extensions.getActionBar
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.setStatusBarVisibility
import com.lorsavan.extensions.update
import com.lorsavan.ui.fragments.BaseActivity
import com.lorsavan.ui.fragments.TabsFragment
import com.lorsavan.utils.Logger
import com.lorsavan.utils.Storage
import com.news.Navigation
import com.news.NewsActivity
import com.news.R
import com.news.databinding.NewsPagerBinding
import com.news.services.locator.ServiceLocator

class NewsFragment : TabsFragment(R.layout.news_pager), BaseActivity.BackButtonListener {
    companion object {
        const val SETTING_STORY_TO_OPEN = "story_to_open"
    }
    /**
     * Fetched from ServiceLocator and used to open a story that was saved in Storage under
     * SETTING_STORY_TO_OPEN.
     */
    private val navigation = ServiceLocator.bind(Navigation::class.java)
    private lateinit var model: NewsModel
    /**
     * Set in onViewCreated, so onBackButtonPressed and the drawer callbacks need the view to exist
     * first.
     */
    lateinit var binding: NewsPagerBinding
    /**
     * This is added to the drawer only after model is bound, so onDrawerOpened can rely on the
     * lateinit model.
     */
    private val listener = object : DrawerLayout.DrawerListener {
        override fun onDrawerStateChanged(newState: Int) {}

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

        override fun onDrawerClosed(drawerView: View) {
            (lifecycleActivity as NewsActivity?)?.setBottomNavigationVisibility(true)
        }

        override fun onDrawerOpened(drawerView: View) {
            (lifecycleActivity as NewsActivity?)?.setBottomNavigationVisibility(false)
            model.onMenuOpen()
        }
    }

    private fun onMore() {
        binding.drawerLayout.openDrawer(GravityCompat.START)
    }

    /**
     * The group position is used both as the tab index for select and to look up the section for
     * reporting.
     */
    private fun onSectionSelected(adapter: SectionsAdapter, index: Int) {
        select(index)
        binding.drawerLayout.closeDrawers()
        model.onSectionSelected(adapter.getSection(index))
    }

    private fun onSubsectionSelected(adapter: SectionsAdapter, sectionIndex: Int, index: Int) {
        val section = adapter.getSection(sectionIndex, index)
        model.onSubsectionSelected(section)
        // A standalone headlines screen is only added when the adapter returns a subsection, and a
        // null one is just reported.
        section?.let { add(Navigation.createStandaloneHeadlines(it)) }
        binding.drawerLayout.closeDrawers()
    }

    override fun getTabBackgroundColor(): Int {
        return R.color.colorPrimary
    }

    override fun getIndicatorColor(): Int {
        return R.color.colorAccent
    }

    override fun getIconColor(active: Boolean): Int {
        return R.color.colorAccent
    }

    override fun onBackButtonPressed(): Boolean {
        // Returns true only when it closes an open drawer, so any other back press is left for the
        // caller.
        return if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            true
        } else false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.main, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tabs stay hidden until the first non-null section list arrives, and the sections
        // observer shows them again.
        tabs?.visibility = View.GONE
        pager?.offscreenPageLimit = 0
        setHasOptionsMenu(true)

        // If the stored value is null, no story opens and the key stays in Storage.
        if (Storage.has(requireContext(), SETTING_STORY_TO_OPEN)) {
            val url = Storage.get(requireContext(), SETTING_STORY_TO_OPEN)
            url?.let {
                navigation.openStory(this, url)
                // The key is removed after opening so that the next view creation does not open
                // the same story again.
                Storage.remove(requireContext(), SETTING_STORY_TO_OPEN)
                Logger.i("Story to open is detected: $url")
            }
        }

        setStatusBarVisibility(true)

        model = bind(NewsModel::class.java)
        model.refresh()
        binding = NewsPagerBinding.bind(view)

        val toggle = ActionBarDrawerToggle(
            lifecycleActivity, binding.drawerLayout, binding.toolbar,
            R.string.app_name, R.string.app_name
        )
        toggle.isDrawerIndicatorEnabled = true
        // syncState makes the toolbar indicator match the drawer's current open or closed state.
        toggle.syncState()

        binding.drawerLayout.addDrawerListener(toggle)
        binding.drawerLayout.addDrawerListener(listener)
        binding.indicatorHolder.setOnClickListener { onMore() }

        observe(model.sections) {
            if (it == null) return@observe
            val adapter = SectionsAdapter(requireContext(), it, object :
                SectionsAdapter.OnExpandClickListener {
                override fun onExpand(index: Int) {
                    // Tapping the expand control flips that one group between expanded and
                    // collapsed.
                    if (binding.sections.expandableList.isGroupExpanded(index))
                        binding.sections.expandableList.collapseGroup(index)
                    else
                        binding.sections.expandableList.expandGroup(index)
                }
            })
            binding.sections.expandableList.setAdapter(adapter)
            binding.sections.expandableList.setOnGroupClickListener { _, _, listPosition, _ ->
                onSectionSelected(adapter, listPosition)
                // Returning true consumes the group click, so the list skips its own expand or
                // collapse and the tap only selects.
                return@setOnGroupClickListener true
            }
            binding.sections.expandableList.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
                onSubsectionSelected(adapter, groupPosition, childPosition)
                return@setOnChildClickListener true
            }

            val groups = adapter.groupCount
            // Every group starts expanded, so subsections are visible as soon as the drawer opens.
            for (i in 0 until groups) binding.sections.expandableList.expandGroup(i)

            val list = ArrayList<Fragment>()
            // One headlines fragment is made per section in list order, and only the first (index
            // 0) gets true.
            it.forEachIndexed { index, section ->
                list.add(Navigation.createHeadlines(section, index == 0))
            }
            setFragments(list)
            tabs?.visibility = View.VISIBLE
        }
        observe(model.title) { update(it, false) }
        observe(model.logoId) { logoId ->
            logoId?.let { getActionBar()?.setLogo(logoId) }
        }
        (lifecycleActivity as NewsActivity).setBottomNavigationVisibility(true)
    }
}
