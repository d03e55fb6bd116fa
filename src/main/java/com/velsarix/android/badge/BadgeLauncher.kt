package com.velsarix.android.badge

/**
 * A home-screen launcher that can show the app's badge count.
 */
interface BadgeLauncher
