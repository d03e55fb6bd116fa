/*
 * Gathers the app's analytics calls behind one object built from a Context. User properties and
 * events go to Firebase Analytics. Page views and profile properties go to the ElriFenAnalytics
 * instance. Site user ID, user type and event names go to the GalrerelAnalytics instance. Values
 * not passed as arguments are read from SharedPreferences files. The auth0, auth-state and ElriFen
 * profile setters catch and log exceptions, while the other methods let exceptions propagate to
 * the caller.
 */
package com.ixtania.android_google_analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf

import com.google.firebase.analytics.FirebaseAnalytics
import com.ixtania.android_google_analytics.common.MNG_CD
import com.ixtania.android_google_analytics.common.Tribune_CD

/**
 * Sends user properties and events to Firebase Analytics, Galrerel and ElriFen from one place.
 */
class AnalyticsUtils(private val context: Context) {

    init {
        if (GAAnalytics.appName == "mng") {
            MNG_CD() // Constructed only; the instance is not kept
        } else {
            Tribune_CD()
        }
    }

    @JvmField val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    @JvmField val analytics = this
    @JvmField val galrerelAnalytics = GalrerelAnalytics()
    @JvmField val elriFenAnalytics = ElriFenAnalytics()
    /**
     * This is private and serves only to look up the current tenant's profile property names.
     */
    private val elriFenUtils = ElriFenUtils()

    companion object {
        @JvmField val screenNames = arrayOf("top stories", "homepage")
    }

    fun sendElriFenPageView(
        screenName: String,
        activity: AppCompatActivity,
        properties: HashMap<String, Any?>
    ) {
        elriFenAnalytics.sendElriFenPageViewEvent(screenName, activity, properties)
    }

    //User Properties
    fun setAuth0UserProperty(auth0Id: String) {
        try {
            setUserProperty("auth0_id", auth0Id)
        } catch (e: Exception) {
            Log.e("AnalyticsUtils", "setAuth0UserPropertyException: ", e)
        }
    }

    fun setUserAuthStateProperty() {
        try {
            // Reads the stored user state from the EntitlerPrefs file and falls back to "unknown"
            // when the key is absent.
            val evResources = context.getSharedPreferences("EntitlerPrefs", Context.MODE_PRIVATE)
            setUserProperty("user_auth_state", evResources.getString("userState", "unknown"))
        } catch (e: Exception) {
            Log.e("AnalyticsUtils", "setAuth0UserPropertyException: ", e)
        }
    }

    fun setElriFenProfileProperties(
        isUserSignedIn: Boolean?,
        email: String?,
        auth0Id: String?,
        consentStatus: Boolean?
    ) {
        try {
            // A false flag sends nothing. A null flag throws at !! and lands in the catch below,
            // so it also sends nothing.
            if (isUserSignedIn!!) {
                // An explicit consentStatus wins. Otherwise the stored consentEnabled flag is
                // used, defaulting to false.
                val consentStatusBool = consentStatus ?: context.getSharedPreferences("ConsentPrefs", Context.MODE_PRIVATE).getBoolean("consentEnabled", false)

                val profileProperties = hashMapOf<String, Any?>()

                // Email and auth0 ID are added only when non-null, so these entries never carry
                // null values. Their keys are the current tenant's property names from
                // ElriFenUtils.
                if (email != null) {
                    profileProperties[elriFenUtils.getEmailPropertyId()] = email
                }
                if (auth0Id != null) {
                    profileProperties[elriFenUtils.getAuth0IdValue()] = auth0Id
                }

                // The consent result is always written, under the name returned by
                // getAuth0IdProperty. For example, consentStatus null with a stored consentEnabled
                // of true gives "Accepted".
                profileProperties[elriFenUtils.getAuth0IdProperty()] = if (consentStatusBool) "Accepted" else "Denied"

                elriFenAnalytics.setProfileProperties(profileProperties)
            }
        } catch (e: Exception) {
            Log.e("AnalyticsUtils", "setElriFenProfilePropertiesException: ", e)
        }
    }

    fun setSiteUserId(siteUserId: String?) {
        galrerelAnalytics.setSiteUserId(siteUserId)
    }

    fun setUserType(userType: GalrerelAnalytics.UserTypeEnum) {
        galrerelAnalytics.setUserType(userType)
    }

    private fun setUserProperty(name: String, value: String?) {
        try {
            // Only "auth0_id" and "user_auth_state" are forwarded to Firebase; any other name does
            // nothing.
            when (name) {
                "auth0_id" -> {
                    firebaseAnalytics.setUserProperty(name, value)
                }

                "user_auth_state" -> {
                    firebaseAnalytics.setUserProperty(name, value)
                }
            }
        } catch (e: Exception) {
            Log.e("AnalyticsUtils", "setUserPropertyException: : ", e)
        }
    }

    fun logEvent(params: Bundle, name: String) {
        firebaseAnalytics.logEvent(name, params)
    }

    fun trackEvent(category: String, name: String) {
        // Firebase receives the event under name, with event_category as its single parameter.
        val params = bundleOf(
            "event_category" to category
        )
        firebaseAnalytics.logEvent(name, params)
        // Galrerel gets only the event name. The category goes to Firebase alone.
        galrerelAnalytics.trackEvent(name)
    }

    fun trackArticleView(dateline: String, digitalPublisher: String, section: String, pageNumber: String, byline: String, contentTitle: String
    ) {
        // The domain is derived from the tracking ID: a tracking ID of abc gives abc.com. The same
        // value fills both Publisher_Domain and Publisher_Product.
        val publisherDomain = GAAnalytics.trackingId + ".com"
        val params = Bundle()
        params.putString("screen_name", "ArticleView")
        params.putString("Platform", "Android")
        params.putString("Publisher_Domain", publisherDomain)
        params.putString("Publisher_Product", publisherDomain)
        params.putString("Dateline", dateline)
        params.putString("Digital_Publisher", digitalPublisher)
        params.putString("Section", section)
        params.putString("Content_Source", "article pv")
        params.putString("Page_Type", "e-edition")
        params.putString("Page_Number", pageNumber)
        params.putString("Byline", byline)
        params.putString("Content_Title", contentTitle)
        // The event is logged as screen_view with fixed values for screen name, platform, content
        // source and page type. The caller supplies only the article fields.
        firebaseAnalytics.logEvent("screen_view", params)
    }

}
