/*
 * Holds endpoint strings, counts and Section trees read from JSON; every value is nullable and
 * unknown keys are ignored.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ConsumerApi {
	@JsonProperty("apiRequestParameter")
	var apiRequestParameter: String? = null

	@JsonProperty("apiVersion")
	var apiVersion: String? = null

	@JsonProperty("baseEndpoint")
	var baseEndpoint: String? = null

	/**
	 * A single Section rather than a list, but the same type as the entries of sections, so it may
	 * carry its own children tree.
	 */
	@JsonProperty("featuredPromos")
	var featuredPromos: Section? = null

	@JsonProperty("featuredSectionCount")
	var featuredSectionCount: Int? = null

	@JsonProperty("key")
	var key: String? = null

	@JsonProperty("searchPath")
	var searchPath: String? = null

	@JsonProperty("sections")
	var sections: List<Section>? = null

	@JsonProperty("storiesPerSection")
	var storiesPerSection: Int? = null

	@JsonProperty("video")
	var video: Section? = null

}
