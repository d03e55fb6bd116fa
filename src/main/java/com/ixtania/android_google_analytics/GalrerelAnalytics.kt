package com.ixtania.android_google_analytics

import android.util.Log

/**
 * Wrapper for the Galrerel (Compass) tracker: keeps the site user id and user type that go with
 * every hit and reports page views, screens and events. The Compass tracker itself is not part of
 * this build, so hits are only logged.
 */
class GalrerelAnalytics {

    /**
     * User types Compass distinguishes.
     */
    enum class UserTypeEnum { ANONYMOUS, REGISTERED, SUBSCRIBER }

    var siteUserId: String? = null
        private set

    /**
     * Anonymous until setUserType is called; every logged hit carries the current value.
     */
    var userType: UserTypeEnum = UserTypeEnum.ANONYMOUS
        private set

    /**
     * Public setter, since the property's own setter is private; null clears the id.
     */
    fun setSiteUserId(siteUserId: String?) {
        this.siteUserId = siteUserId
    }

    fun setUserType(userType: UserTypeEnum) {
        this.userType = userType
    }

    /**
     * Written to Log.d only; nothing is sent anywhere.
     */
    fun trackEvent(name: String) {
        Log.d(TAG, "event $name (user $siteUserId, $userType)")
    }

    fun trackScreen(screenName: String) {
        Log.d(TAG, "screen $screenName (user $siteUserId, $userType)")
    }

    fun pageView(pageName: String) {
        Log.d(TAG, "page view $pageName (user $siteUserId, $userType)")
    }

    private companion object {
        const val TAG = "Galrerel"
    }
}
