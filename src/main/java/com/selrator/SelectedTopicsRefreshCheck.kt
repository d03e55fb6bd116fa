/*
 * Compares the selected topics in shared preferences with the set last stored on the activity. If
 * they differ, it refreshes the single-section front, then stores the current set for the next
 * check.
 */
package com.selrator

import android.content.Context
import androidx.fragment.app.Fragment
import com.evrerel.flagship.features.sections.SingleSectionFrontFragment

internal class SelectedTopicsRefreshCheck(private val activity: BaseMainActivity, private val fragment: Fragment) : Runnable {
    override fun run() {
        // The fragment must be a SingleSectionFrontFragment, or this cast throws.
        val singleSectionFrontFragment = fragment as SingleSectionFrontFragment
        val sharedPreferences = activity.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE)
        val selectedTopicsSet = sharedPreferences.getStringSet("selected_topics", HashSet())

        // refresh only when the selected topics changed since the last check
        activity.selectedTopics?.let {previousTopicsSet->
            if (previousTopicsSet != selectedTopicsSet) {
                singleSectionFrontFragment.setRefreshing(true)
                singleSectionFrontFragment.refreshContent()
            }
        }

        // Stored even on the first run, when there was no previous set, so that run only records a
        // baseline.
        activity.selectedTopics = selectedTopicsSet
    }
}
