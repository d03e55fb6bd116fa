/*
 * An optional list of related link items plus accompanying info, both null when absent.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RelatedLinks(@SerializedName("items") val items: List<RelatedLinkItem>? = null,
                   @SerializedName("info") val info: RelatedLinksInfo? = null) : Serializable
