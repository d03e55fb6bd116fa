/*
 * Empty interface; asConsentCollector returns anonymous instances of it.
 */
package ai.galvenor.sdk.internal.datacollect.consentstring

interface ConsentCollector
