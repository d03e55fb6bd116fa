/*
 * Maps a story payload onto Jackson-bound objects. Reading JSON as Story picks a concrete subclass
 * from the "view" property, then fills the shared nullable fields below, which all subclasses
 * inherit. Every field starts as null except showDeck, and keys the model does not declare are
 * skipped instead of failing the read.
 */
package com.lorrebex.api.data.bs.article

import com.lorrebex.api.data.bs.article.blocks.Block
import com.lorrebex.api.data.bs.modules.Module
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * The type name comes from the "view" key. With defaultImpl set to Void, a missing or unlisted
 * view makes Jackson return null instead of throwing, so callers must handle a null story.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    defaultImpl = Void::class,
    visible = true, property = "view"
)

/**
 * Names must match the view string exactly: for example "VideoPage" yields VideoPage, while
 * "RichTextStoryPage" yields RichTextStory. No name maps to Story itself, so reading as Story
 * gives one of these five subclasses or null.
 */
@JsonSubTypes(
    value = [
        JsonSubTypes.Type(name = "RichTextStoryPage", value = RichTextStory::class),
        JsonSubTypes.Type(name = "VideoPage", value = VideoPage::class),
        JsonSubTypes.Type(name = "SlideshowPage", value = SlideshowPage::class),
        JsonSubTypes.Type(name = "StoryGalleryPage", value = StoryGalleryPage::class),
        JsonSubTypes.Type(name = "HtmlStoryPage", value = HtmlStory::class)
    ]
)
open class Story : BasePojo() {
    @JsonProperty("aboutBox")
    var aboutBox: List<AboutBox>? = null

    @JsonProperty("accessibleSites")
    var accessibleSites: List<Any>? = null

    @JsonProperty("additionalUrls")
    var additionalUrls: List<DirectoryPath>? = null

    @JsonProperty("authors")
    var authors: List<Author>? = null

    @JsonProperty("byline")
    var byline: String? = null

    @JsonProperty("canonicalUrl")
    var canonicalUrl: String? = null

    @JsonProperty("comments")
    var comments: Comments? = null

    /**
     * Dates here are kept as the raw strings from the payload; nothing parses or checks their
     * format.
     */
    @JsonProperty("creationDate")
    var creationDate: String? = null

    @JsonProperty("description")
    var description: String? = null

    @JsonProperty("digitalLeadArt")
    var digitalLeadArt: Block? = null

    @JsonProperty("disabledFeatures")
    var disabledFeatures: List<String>? = null

    @JsonProperty("lastEditUser")
    var lastEditUser: User? = null

    @JsonProperty("lastEditedDate")
    var lastEditedDate: String? = null

    @JsonProperty("locale")
    var locale: String? = null

    @JsonProperty("multimediaBylines")
    var multimediaBylines: List<Byline>? = null

    @JsonProperty("paywallTier")
    var paywallTier: String? = null

    @JsonProperty("promoDescription")
    var promoDescription: String? = null

    @JsonProperty("promoImage")
    var promoImage: Image? = null

    @JsonProperty("promoTitle")
    var promoTitle: String? = null

    @JsonProperty("publicLastModifiedDate")
    var publicLastModifiedDate: String? = null

    @JsonProperty("publishUser")
    var publishUser: User? = null

    @JsonProperty("relatedContent")
    var relatedContent: List<Module>? = null

    @JsonProperty("robots")
    var robots: List<String>? = null

    @JsonProperty("secondarySections")
    var secondarySections: List<Section>? = null

    @JsonProperty("section")
    var section: Section? = null

    @JsonProperty("seoDescription")
    var seoDescription: String? = null

    @JsonProperty("seoTitle")
    var seoTitle: String? = null

    @JsonProperty("shareDescription")
    var shareDescription: String? = null

    @JsonProperty("shareImage")
    var shareImage: Image? = null

    @JsonProperty("shareTitle")
    var shareTitle: String? = null

    @JsonProperty("slug")
    var slug: String? = null

    @JsonProperty("subHeadline")
    var subHeadline: String? = null

    @JsonProperty("subscriberExclusiveLabel")
    var subscriberExclusiveLabel: SubscriberExclusiveLabel? = null

    @JsonProperty("tags")
    var tags: List<Tag>? = null

    @JsonProperty("title")
    var title: String? = null

    /**
     * Defaults to false rather than null, so an absent key reads as false, while an explicit JSON
     * null still sets null.
     */
    @JsonProperty("showDeck")
    var showDeck: Boolean? = false

    /**
     * Class annotations on Story do not carry over to nested classes, so this one declares
     * ignoreUnknown itself.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Comments {
        @JsonProperty("commentsUrl")
        var commentsUrl: String? = null

        @JsonProperty("enabled")
        var enabled: Boolean? = null
    }
}
