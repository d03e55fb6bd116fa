/*
 * Class with no members; asConsentCollector extends it.
 */
package ai.galvenor.sdk.internal.datacollect.consentstring

class ConsentService
