/*
 * Lists subscription entitlement levels, one Play Store level and several web levels. Each carries
 * a readable description, and UNKNOWN_ENTITLEMENT_LEVEL reads as no subscription.
 */
package com.main.paywall.model

enum class EntitlementLevel(val description: String) {
    PLAY_STORE("Play Store Subscription"),
    WEB_LIMITED("Limited Access - Subscribe now for access"),
    WEB_SUBSCRIBER("Subscriber"),
    WEB_FREE_TRIAL("Standard Digital Access"),
    WEB_PREMIUM("Premium Ad-Free Access"),
    WEB_COMP("Standard Digital Trial"),
    WEB_PARTNER_ACCESS("Partner Access"),
    WEB_ANONYMOUS("Anonymous"),
    UNKNOWN_ENTITLEMENT_LEVEL("No Subscription");
}
