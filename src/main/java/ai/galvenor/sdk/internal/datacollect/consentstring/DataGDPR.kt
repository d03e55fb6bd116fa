/*
 * Nullable GDPR flag and consent string; the no-arg form sets both empty.
 */
package ai.galvenor.sdk.internal.datacollect.consentstring

data class DataGDPR(
    val subjectToGDPR: String?,
    val consentString: String?
) {
    constructor(): this("", "")
}
