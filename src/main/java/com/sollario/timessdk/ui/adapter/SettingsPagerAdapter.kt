/*
 * Builds one SettingsMenuFragment per ItemGroup, giving each the group's name as its title, the
 * group's items and the shared pagerListener; when groups is null the pager has no pages.
 */
package com.sollario.timessdk.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.sollario.configlib.model.ItemGroup
import com.sollario.timessdk.ui.fragment.reader.menu.SettingsMenuFragment

open class SettingsPagerAdapter: FragmentPagerAdapter {

    var groups: MutableList<ItemGroup>? = null
    var pagerListener: MenuRecyclerListener? = null

    constructor(fm: FragmentManager): super(fm)

    override fun getCount(): Int {
        return if (groups != null){
            groups!!.size
        }else {
            0
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val group = groups?.get(position)
        return if (group != null) group.name else ""
    }

    /**
     * A new fragment is built on each call, but FragmentPagerAdapter only calls this when no
     * fragment for the position is already in the FragmentManager, so later changes to groups or
     * pagerListener do not reach existing pages.
     */
    override fun getItem(position: Int): Fragment {
        val frag = SettingsMenuFragment()
        frag.pagerListener = pagerListener
        frag.title = getPageTitle(position)?.toString()
        frag.items = groups?.get(position)?.items
        return frag
    }

    interface MenuRecyclerListener{

    }
}
