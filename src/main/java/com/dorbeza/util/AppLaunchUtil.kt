package com.dorbeza.util

/**
 * Utility class for the app's first launch and its update status
 */
class AppLaunchUtil {

    /**
     * Data holder class for [AppLaunchUtil]
     */
    data class LaunchState(val isFirstLaunch: Boolean, val isUpdated: Boolean)


}
