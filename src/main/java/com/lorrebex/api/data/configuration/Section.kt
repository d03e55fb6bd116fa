/*
 * Models a section as a tree: children holds nested Section objects of the same type, so code
 * walking it must recurse and handle null or empty children at every level.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Section {
	@JsonProperty("adUnit")
	var adUnit: String? = null

	@JsonProperty("children")
	var children: List<Section>? = null

	@JsonProperty("displayName")
	var displayName: String? = null

	@JsonProperty("featuredListModuleId")
	var featuredListModuleId: String? = null

	@JsonProperty("id")
	var id: String? = null

	@JsonProperty("listModules")
	var listModules: List<String>? = null

	@JsonProperty("listModulesPath")
	var listModulesPath: String? = null

	/**
	 * Boxed Int, so an absent pageSize is null rather than zero.
	 */
	@JsonProperty("pageSize")
	var pageSize: Int? = null

	@JsonProperty("path")
	var path: String? = null

}
