/*
 * Forms the root object that Jackson fills from the configuration JSON, with one nullable property
 * per top-level key, each holding its own nested type or, for manageAccountPages, a list of Page.
 * Every class here carries ignoreUnknown, so keys added to the JSON do not break deserialization.
 * Any missing key leaves its property null, so callers must null-check each level before reading
 * nested values. Two small groups, privacy and newsletter services, are declared as nested classes
 * rather than separate types.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Configuration {

	@JsonIgnoreProperties(ignoreUnknown = true)
	class PrivacyServices{
		@JsonProperty("baseEndpoint")
		var baseEndpoint: String? = null

		@JsonProperty("doNotSellDisclaimer")
		var doNotSellDisclaimer: String? = null

		@JsonProperty("doNotSellTitle")
		var doNotSellTitle: String? = null

		@JsonProperty("privacySettingsPath")
		var privacySettingsPath: String? = null
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	class NewsletterServices{
		@JsonProperty("signUpSource")
		var signUpSource: String? = null

		@JsonProperty("subscriptionsEndpoint")
		var subscriptionsEndpoint: String? = null
	}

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

	/**
	 * A bare list of Page, unlike partnerPages, which wraps its list together with a displayName.
	 */
	@JsonProperty("manageAccountPages")
	var manageAccountPages: List<Page>? = null

	@JsonProperty("newsletterServices")
	var newsletterServices: NewsletterServices? = null

	@JsonProperty("partnerPages")
	var partnerPages: PartnerPages? = null

	@JsonProperty("podcasts")
	var podcasts: Podcasts? = null

	@JsonProperty("privacyServices")
	var privacyServices: PrivacyServices? = null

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

	@JsonProperty("version")
	var version: String? = null

	@JsonProperty("weather")
	var weather: Weather? = null

}
