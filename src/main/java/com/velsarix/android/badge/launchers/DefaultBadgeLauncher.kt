package com.velsarix.android.badge.launchers

/**
 * Badge launcher used when no other matches; the count goes out through the broadcast of [BroadcastBadgeLauncher].
 */
internal class DefaultBadgeLauncher : BroadcastBadgeLauncher()
