package com.sollario.readerui.activity

import com.sollario.reader_sdk.activity.FragmentHolderActivity

/**
 * Hosts one newsstand screen named by the "fragmentToContain" extra ("settings", "cacheOptions",
 * "downloadOptions") under the "activityTitle" extra; the reader's FragmentHolderActivity does the
 * hosting by class name.
 */
open class PSContainerActivity : FragmentHolderActivity() {
    override fun setupArguments() {
        // A missing or unknown name leaves any fragment_class already in the intent untouched.
        val fragmentClass = when (intent.getStringExtra("fragmentToContain")) {
            "settings" -> "com.sollario.readerui.fragment.SettingsFragment"
            "cacheOptions" -> "com.sollario.readerui.fragment.settings.CacheSettingsFragment"
            "downloadOptions" -> "com.sollario.readerui.fragment.settings.DownloadSettingsFragment"
            else -> null
        }
        if (fragmentClass != null) intent.putExtra("fragment_class", fragmentClass)
        intent.getStringExtra("activityTitle")?.let { intent.putExtra("fragment_title", it) }
        // This runs after the extras are rewritten, so the base setup reads the rewritten values.
        super.setupArguments()
    }
}
