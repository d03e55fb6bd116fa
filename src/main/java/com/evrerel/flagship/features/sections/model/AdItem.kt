/*
 * Gson model of an ad entry; the base class reads sub_item_type, and commercial_path fills
 * commercialNode.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AdItem(
    @SerializedName("ad") val ad: String?,
    @SerializedName("commercial_path") val commercialNode: String?,
    subItemType: String?,

    @SerializedName("ad_properties") val properties: AdProperties?,
    @SerializedName("page_url") val pageUrl: String?
) : BaseFeatureItem(subItemType), Serializable
