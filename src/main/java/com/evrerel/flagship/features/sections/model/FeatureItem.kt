/*
 * Holds one feed item as Gson reads it from JSON. Each annotated property is filled from the
 * snake_case key named in its annotation, and every other property is filled from the key that
 * matches its own name.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import com.evrerel.flagship.features.pagebuilder.FeedModifier
import java.io.Serializable

/**
 * The class and headline are open, so a subclass may override headline. Media, headline, signature
 * and layoutType are mutable. subItemType is a plain parameter passed to BaseFeatureItem. The last
 * three parameters default to null. Java serialization also needs every non-null referenced object
 * to be serializable.
 */
open class FeatureItem(val link: Link?,
                       var media: Media?,
                       open var headline: Headline?,
                       val source: String?,
                       val audio: Audio?,
                       @SerializedName("offline_link") val offlineLink: Link?,
                       @SerializedName("signature") var signature: Signature?,
                       @SerializedName("deck") val deckText: String?,
                       @SerializedName("blurb") val blurbText: String?,
                       @SerializedName("blurbs") val blurbs: Blurbs?,
                       @SerializedName("kicker_label_text") val kickerLabelText: String?,
                       @SerializedName("display_date") val displayDate: String?,
                       @SerializedName("bottom_border") val bottomBorder: String?,
                       @SerializedName("text_alignment") val textAlignment: String?,
                       @SerializedName("commercial_node") val commercialNode: String?,
                       @SerializedName("top_story") val isTopStory: Boolean,
                       @SerializedName("transparency_label") val transparencyLabel: TransparencyLabel?,
                       subItemType: String?,
                       @SerializedName("related_links")
                       val relatedLinks: RelatedLinks? = null,
                       var layoutType: FeedModifier.LayoutType? = null,
                       @SerializedName("label")
                       val label: Label? = null
) : BaseFeatureItem(subItemType), Serializable
