/*
 * Abstract AppCompat host activity that manages a fragment back stack and logs fragment
 * transaction failures instead of throwing them. It leaves progress, snackbar and immersive-mode
 * hooks for subclasses. A back-stack listener installed in onCreate remembers the previous entry
 * count. When the count drops, the listener calls onRefocus on the new top fragment if it
 * implements RefocusListener.
 */
package com.lorsavan.ui.fragments

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.lorsavan.analytics.Event
import com.lorsavan.utils.Logger

abstract class BaseActivity : AppCompatActivity(), Event.EventDispatcher {

    interface BackButtonListener {
        fun onBackButtonPressed(): Boolean
    }

    interface RefocusListener {
        fun onRefocus()
    }

    abstract fun add(fragment: Fragment)

    abstract fun replace(fragment: Fragment)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            private var previousEntryCount: Int = 0

            override fun onBackStackChanged() {
                val entryCount = supportFragmentManager.backStackEntryCount
                Logger.d("$entryCount fragment(s) in stack.")
                // An empty stack resets previousEntryCount, so the next push is compared with zero.
                if (entryCount == 0) {
                    previousEntryCount = 0
                    return
                }

                val entry = supportFragmentManager.getBackStackEntryAt(entryCount - 1)
                val fragment = supportFragmentManager.findFragmentByTag(entry.name)

                // Only a pop causes a refocus. For example, going from 3 entries to 2 gives 2 - 3
                // = -1, so the fragment of entry 1 is refocused. A push from 2 to 3 gives +1 and
                // does nothing.
                if (fragment is RefocusListener && entryCount - previousEntryCount < 0) {
                    fragment.onRefocus()
                }

                previousEntryCount = entryCount
            }
        })
    }

    abstract fun onImmersiveModeEnter()
    abstract fun onImmersiveModeExit()

    fun add(id: Int, fragment: Fragment) {
        try {
            // The same millisecond timestamp names both the fragment and its back-stack entry, so
            // findFragmentByTag(entry.name) in the listener finds it.
            val tag = System.currentTimeMillis().toString()
            supportFragmentManager.beginTransaction()
                .add(id, fragment, tag)
                .addToBackStack(tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit()
        } catch (e: IllegalArgumentException) {
            Logger.e(e)
        } catch (e: IllegalStateException) {
            Logger.e(e)
        }
    }

    fun popBackStack() {
        try {
            supportFragmentManager.popBackStack()
        } catch (e: IllegalStateException) {
            Logger.e(e)
        }
    }

    fun popBackStackAll() {
        try {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } catch (e: IllegalStateException) {
            Logger.e(e)
        }
    }

    fun replace(id: Int, fragment: Fragment) {
        try {
            // Replace adds no back-stack entry, and commitAllowingStateLoss lets it run after
            // state is saved, even though the change may then be lost on restore.
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(id, fragment)
                .commitAllowingStateLoss()
        } catch (e: IllegalArgumentException) {
            Logger.e(e)
        } catch (e: IllegalStateException) {
            Logger.e(e)
        }
    }

    abstract fun showProgress(show: Boolean)

    abstract fun showSnackbar(text: String, action: String?, handler: Runnable?)
}
