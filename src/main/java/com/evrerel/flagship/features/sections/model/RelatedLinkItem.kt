/*
 * One related link with display text, a URL read from the JSON key url, and a link type, all
 * optional.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RelatedLinkItem(@SerializedName("text") val text: String? = null,
                      @SerializedName("url") val link: String? = null,
                      @SerializedName("type") val type: LinkType? = null) : Serializable
