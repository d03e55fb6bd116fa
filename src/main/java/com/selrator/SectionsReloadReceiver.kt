/*
 * On the reload broadcast, reloads sections if the current fragment shows section fronts, then
 * reruns the activity's shown-fragment handling. With no current fragment it does nothing.
 */
package com.selrator

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evrerel.flagship.features.sections.SectionFrontsFragment

internal class SectionsReloadReceiver(private val activity: BaseMainActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val fragment = activity.currentFragment
        if (fragment != null) {
            if (fragment is SectionFrontsFragment) {
                fragment.loadSections()
            }
            activity.onFragmentShown(activity.currentFragment)
        }
    }
}
