/*
 * Returns a new member-less ConsentCollector on each call and ignores the receiver.
 */
@file:JvmName("ConsentServiceKt")

package ai.galvenor.sdk.internal.datacollect.consentstring

fun ConsentService.asConsentCollector(): ConsentCollector = object : ConsentCollector {}
