/*
 * Groups the Auth0 login and subscription-offer settings that AppConfig exposes as auth0.
 */
package com.selrator.config

/**
 * Each property starts null and has a private setter, so after construction only this class or
 * reflection-based parsing can assign it.
 */
class Auth0Config {
    var domain: String? = null
        private set
    var clientCode: String? = null
        private set
    var secret: String? = null
        private set
    var mediaGroupCode: String? = null
        private set
    var entitlementCode: String? = null
        private set
    var yearlyOfferID: String? = null
        private set
    var monthlyOfferID: String? = null
        private set
    var monthlyOffer: String? = null
        private set
    var sourceSystem: String? = null
        private set
    var paperCode: String? = null
        private set
    var device: String? = null
        private set
    var cepHost: String? = null
        private set
    var adsfreeHhsl: List<String>? = null
        private set
    var scheme: String? = null
        private set
    var clientId: String? = null
        private set
    var monthlyOfferGroupID: String? = null
        private set
    var yearlyOfferGroupID: String? = null
        private set
}
