/*
 * Serves as the root of the app configuration that Jackson reads from JSON. It has one nullable
 * field per section, such as ads, analytics, consumer API, push notifications and subscriptions.
 * Any section missing from the input stays null, and unknown keys are skipped.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.lorrebex.api.data.configuration.Ads

@JsonIgnoreProperties(ignoreUnknown = true)
class Configuration {
    @JsonProperty("ads")
    var ads: Ads? = null
    @JsonProperty("analytics")
    var analytics: Analytics? = null
    @JsonProperty("consumerApi")
    var consumerApi: ConsumerApi? = null
    @JsonProperty("eNewspaper")
    var eNewspaper: ENewsPaper? = null
    @JsonProperty("forcedUpdate")
    var forcedUpdate: ForcedUpdate? = null
    @JsonProperty("pushNotifications")
    var pushNotifications: PushNotifications? = null
    @JsonProperty("registrationServices")
    var registrationServices: RegistrationServices? = null
    @JsonProperty("settings")
    var settings: Settings? = null
    @JsonProperty("staticPages")
    var staticPages: StaticPages? = null
    @JsonProperty("subscriptionServices")
    var subscriptionServices: SubscriptionServices? = null
    /**
     * Read as a plain string, because nothing here compares or parses it.
     */
    @JsonProperty("version")
    var version: String? = null
}
