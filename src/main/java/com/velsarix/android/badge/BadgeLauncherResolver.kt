/*
 * Picks a badge launcher for the device, or falls back to DefaultBadgeLauncher. It collects the
 * home-screen activities and moves the system default to the front. For each home package it walks
 * the launcher classes, skipping AospBadgeLauncher, and creates an instance by reflection. It
 * returns the first instance it can create as a BroadcastBadgeLauncher, but only when that home
 * package is one of three listed package names.
 */
package com.velsarix.android.badge

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import com.velsarix.android.badge.launchers.AospBadgeLauncher
import com.velsarix.android.badge.launchers.BroadcastBadgeLauncher
import com.velsarix.android.badge.launchers.DefaultBadgeLauncher
import com.velsarix.android.badge.launchers.SamsungBadgeLauncher
import com.velsarix.android.badge.launchers.XiaomiBadgeLauncher
import java.util.Collections

/**
 * Processes all launcher implementations and finds the one that is compatible with the current device and launcher app
 */
internal class BadgeLauncherResolver {

    /**
     * Order matters: the classes are tried top to bottom for each home package.
     */
    companion object {
        // Launcher implementations checked by the auto-detection.
        private val launcherClasses: List<Class<out BadgeLauncher>> = listOf(
            AospBadgeLauncher::class.java,
            SamsungBadgeLauncher::class.java,
            XiaomiBadgeLauncher::class.java,
            DefaultBadgeLauncher::class.java
        )

        @JvmStatic
        fun resolveBadgeLauncher(context: Context): BadgeLauncher {

            // Step 1: Get the home launcher apps, none if the app has no launch intent
            val launchIntent =
                context.packageManager.getLaunchIntentForPackage(context.packageName)

            // An app with no launch intent gets an empty list and so always ends with
            // DefaultBadgeLauncher.
            val launchers: List<ResolveInfo> = if (launchIntent == null) {
                emptyList()
            } else {
                launchIntent.component

                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)

                // API 33 and above need the ResolveInfoFlags overload; older versions use the
                // int-flag form.
                val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.queryIntentActivities(
                        intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
                } else {
                    context.packageManager.queryIntentActivities(intent, 0)
                }

                // move the default home launcher to the front of the list
                val defaultInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                    context.packageManager.resolveActivity(
                        intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
                } else {
                    context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                }
                // The index ends at the last matching entry. If nothing matches it stays 0, and
                // the swap does nothing; for example, [A, B, C] with default C becomes [C, B, A].
                if (defaultInfo != null) {
                    var index = 0
                    for (i in list.indices) {
                        if (list[i].activityInfo.packageName == defaultInfo.activityInfo.packageName) {
                            index = i
                        }
                    }
                    Collections.swap(list, 0, index)
                }
                list
            }

            val iterator: Iterator<ResolveInfo> = launchers.iterator()
            while (iterator.hasNext()) {
                val packageName = iterator.next().activityInfo.packageName
                // Step 2: Search through launcher implementations for one that is valid.
                for (launcher in launcherClasses) {
                    // AospBadgeLauncher is listed but never instantiated by this loop.
                    if (launcher == AospBadgeLauncher::class.java) {
                        continue
                    }
                    // Any failure, such as a missing no-arg constructor or a class that is not a
                    // BroadcastBadgeLauncher, gives null, and the next class is tried.
                    val badgeLauncher: BadgeLauncher? = try {
                        launcher.newInstance() as BroadcastBadgeLauncher
                    } catch (e: Throwable) {
                        null
                    }
                    // For a home package outside the three names, no class is returned and the
                    // loop moves to the next home package.
                    if (badgeLauncher != null &&
                        listOf(
                            "fr.neamar.kiss",
                            "com.quaap.launchtime",
                            "com.quaap.launchtime_official"
                        ).contains(packageName)) {
                        return badgeLauncher
                    }
                }
            }
            return DefaultBadgeLauncher()
        }

    }

}
