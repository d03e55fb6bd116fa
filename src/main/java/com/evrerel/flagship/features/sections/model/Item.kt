/*
 * Base for every section item Gson reads, mapping snake_case JSON keys onto fields.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Abstract, so Gson cannot build it directly and ItemDeserializer picks a concrete subclass; every
 * field has a default, so an item missing keys gets empty strings, no bottom border, no vertical
 * rule and null widths and label.
 */
abstract class Item(
        @SerializedName("item_type")
        var itemType: String? = null,
        @SerializedName("canonical_url")
        val canonicalURL: String = "",
        val timestamp: String = "",
        @SerializedName("border_bottom_style")
        open var borderBottomStyle: BorderStyle = BorderStyle.BORDER_BOTTOM_STYLE_NONE,
        @SerializedName("include_vertical_rule")
        var includeVerticalRule: Boolean = false,
        @SerializedName("caption_content")
        val captionContent: String = "",
        @SerializedName("commercial_node")
        val commercialNode: String = "",
        @SerializedName("type")
        val type: String = "",
        @SerializedName("ad_delivery")
        val adDelivery: String = "",
        @SerializedName("widths")
        var widths: Dimensions? = null,
        @SerializedName("label")
        var label: Label? = null
) : Serializable
