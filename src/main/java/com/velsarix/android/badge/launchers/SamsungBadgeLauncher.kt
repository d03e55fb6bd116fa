package com.velsarix.android.badge.launchers

/**
 * Badge launcher for Samsung home screens; the count goes out through the broadcast of [BroadcastBadgeLauncher].
 */
internal class SamsungBadgeLauncher : BroadcastBadgeLauncher()
