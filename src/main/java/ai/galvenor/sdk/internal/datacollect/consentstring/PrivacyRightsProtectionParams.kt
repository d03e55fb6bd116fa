/*
 * Pairs an optional GDPR record with an optional US-privacy string.
 */
package ai.galvenor.sdk.internal.datacollect.consentstring

data class PrivacyRightsProtectionParams(val dataGDPR: DataGDPR?, val dataUSPrivacy: String?)
