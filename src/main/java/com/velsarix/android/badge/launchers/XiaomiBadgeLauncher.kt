package com.velsarix.android.badge.launchers

/**
 * Badge launcher for Xiaomi home screens; the count goes out through the broadcast of [BroadcastBadgeLauncher].
 */
internal class XiaomiBadgeLauncher : BroadcastBadgeLauncher()
