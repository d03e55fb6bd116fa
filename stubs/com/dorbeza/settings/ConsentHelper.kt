// Stand-in for the consent vendor's SDK helper (its screen and service can't be had here): no
// consent is ever recorded and the consent screen doesn't open.
package com.dorbeza.settings

import android.app.Activity
import android.content.Context

/**
 * The reader's tracking consent. The consent vendor's screen and service can't be had here, so no
 * consent is ever recorded: hasConsent() answers false and the consent screen doesn't open.
 */
class ConsentHelper(context: Context?) {

    private val appContext: Context? = context?.applicationContext

    fun initialize(context: Context?) {
    }

    fun hasConsent(): Boolean =
        appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getBoolean(KEY_CONSENT, false) ?: false

    fun loadConsentScreen(activity: Activity?) {
    }

    companion object {
        private const val PREFS = "consent"
        private const val KEY_CONSENT = "consent_given"
        private var instance: ConsentHelper? = null

        fun getInstance(context: Context): ConsentHelper {
            return instance ?: ConsentHelper(context).also { instance = it }
        }
    }
}
