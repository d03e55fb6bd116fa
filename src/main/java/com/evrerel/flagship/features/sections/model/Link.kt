/*
 * Pairs a required LinkType and url with optional access level and last-modified strings, read
 * from snake_case JSON keys.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Link(
        val type: LinkType,
        val url: String,
        @SerializedName("access_level")
        val accessLevel: String? = null,
        @SerializedName("last_modified")
        val lastModified: String? = null
) : Serializable
