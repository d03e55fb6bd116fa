package com.selrator

import com.evrerel.plugins.CompositeActivity
import com.evrerel.view.AppBarLayoutWithTabs

/**
 * The main screen's base (MainActivity extends it). So far it holds what the web and tracking
 * code reads from it; its tabs, toolbar and listeners (BaseMainActivity1..16) are not joined yet.
 */
open class BaseMainActivity : CompositeActivity() {

    /** The app bar with the section tabs and the trending bar. */
    lateinit var appBarLayout: AppBarLayoutWithTabs

    companion object {
        const val TAG = "BaseMainActivity"

        /** The games page's address from the app config; game web views compare against it. */
        @JvmField
        var puzzmoGamesUrl: String? = null
    }
}
