/*
 * Class with no members beyond its default constructor.
 */
package ai.galvenor.sdk.internal.datacollect.consentstring

class ConsentKeys
