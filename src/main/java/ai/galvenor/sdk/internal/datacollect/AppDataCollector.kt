/*
 * Builds a string map of app details plus privacy values. collectAppInfo supplies the app fields
 * and a copy of configParams. GDPR, GDPR consent and US-privacy values then come from configParams
 * or, when null or blank, from IAB keys in the default shared preferences, and are merged in.
 */
package ai.galvenor.sdk.internal.datacollect

import ai.galvenor.sdk.TrinityParams
import ai.galvenor.sdk.internal.datacollect.consentstring.DataGDPR
import android.content.Context
import androidx.preference.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AppDataCollector : AppDataProvider {

    suspend fun collect(context: Context, configParams: Map<String, String>): Map<String, String> {
        // Running on the IO dispatcher keeps the package lookups, the advertising-id call and the
        // preference reads off the caller's thread.
        return withContext(Dispatchers.IO) {
            val sdkAppParams = collectAppInfo(context, configParams).toMutableMap()

            var dataGdpr = DataGDPR(
                configParams["GDPR"],
                configParams["GDPRConsent"]
            )
            var dataUSPrivacy = configParams["USPrivacy"]
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // Missing values fall back to the IAB entries in the default shared preferences
            if (dataUSPrivacy.isNullOrBlank()) {
                dataUSPrivacy = prefs.getString("IABUSPrivacy_String", null)
            }
            // Each GDPR field is resolved on its own. For example, config subject "1" with a blank
            // consent becomes DataGDPR("1", stored consent). A blank field with no stored entry
            // becomes null.
            if (dataGdpr.subjectToGDPR.isNullOrBlank() || dataGdpr.consentString.isNullOrBlank()) {
                val subjectToGDPR = if (dataGdpr.subjectToGDPR.isNullOrBlank()) {
                    prefs.getString("IABConsent_SubjectToGDPR", null)
                } else {
                    dataGdpr.subjectToGDPR
                }
                val consentString = if (dataGdpr.consentString.isNullOrBlank()) {
                    prefs.getString("IABConsent_ConsentString", null)
                } else {
                    dataGdpr.consentString
                }
                dataGdpr = DataGDPR(subjectToGDPR, consentString)
            }
            // Null values are dropped, so an absent privacy field adds no entry. Non-null entries
            // replace existing ones with the same key.
            val gdpr_params = mapOf(
                TrinityParams.GDPR to dataGdpr.subjectToGDPR,
                TrinityParams.GDPR_CONSENT to dataGdpr.consentString,
                TrinityParams.US_PRIVACY to dataUSPrivacy
            ).mapNotNull { (param, value) -> value?.let { param.value to it } }.toMap()

            sdkAppParams += gdpr_params

            sdkAppParams
        }
    }
}
