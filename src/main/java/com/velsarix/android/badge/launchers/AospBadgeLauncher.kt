package com.velsarix.android.badge.launchers

/**
 * Badge launcher for Aosp home screens; the count goes out through the broadcast of [BroadcastBadgeLauncher].
 */
internal class AospBadgeLauncher : BroadcastBadgeLauncher()
