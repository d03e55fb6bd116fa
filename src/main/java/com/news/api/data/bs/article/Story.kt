/*
 * Models a story page read from JSON and picks its concrete subclass from the string in the "view"
 * property. Jackson reads "view", maps it through the subtype table to one of four page classes,
 * then fills the shared fields declared here plus that subclass's own; every field is nullable and
 * stays null when its key is missing.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.lorrebex.api.data.bs.article.Tag
import com.lorrebex.api.data.bs.article.User
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * With defaultImpl set to Void, a payload whose view is missing or not in the table deserializes
 * to null rather than a Story; visible = true also hands view to the bean, where ignoreUnknown
 * drops it because no field holds it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
    include = JsonTypeInfo.As.PROPERTY,
    use = JsonTypeInfo.Id.NAME,
    property = "view",
    defaultImpl = Void::class,
    visible = true
)
/**
 * Type ids must match exactly, so view "RichTextStoryPage" yields RichTextStory, while a view of
 * "RichTextStory" falls to the null default.
 */
@JsonSubTypes(
  JsonSubTypes.Type(RichTextStory::class, name = "RichTextStoryPage"),
  JsonSubTypes.Type(VideoPage::class, name = "VideoPage"),
  JsonSubTypes.Type(SlideshowPage::class, name = "SlideshowPage"),
  JsonSubTypes.Type(HtmlStory::class, name = "HtmlStoryPage")
)
open class Story: BasePojo() {
    /**
     * Elements stay as whatever untyped values Jackson builds, such as maps, lists, strings or
     * numbers.
     */
    @JsonProperty("accessibleSites") var accessibleSites: List<Any>? = null
    @JsonProperty("additionalUrls") var additionalUrls: List<DirectoryPath>? = null
    @JsonProperty("authors") var authors: List<Author>? = null
    @JsonProperty("byline") var byline: String? = null
    @JsonProperty("canonicalUrl") var canonicalUrl: String? = null
    @JsonProperty("creationDate") var creationDate: String? = null
    @JsonProperty("description") var description: String? = null
    @JsonProperty("disabledFeatures") var disabledFeatures: List<String>? = null
    @JsonProperty("lastEditUser") var lastEditUser: User? = null
    @JsonProperty("lastEditedDate") var lastEditedDate: String? = null
    @JsonProperty("locale") var locale: String? = null
    @JsonProperty("promoDescription") var promoDescription: String? = null
    @JsonProperty("promoImage") var promoImage: Image? = null
    @JsonProperty("promoTitle") var promoTitle: String? = null
    @JsonProperty("publicLastModifiedDate") var publicLastModifiedDate: String? = null
    @JsonProperty("publishUser") var publishUser: User? = null
    @JsonProperty("robots") var robots: List<String>? = null
    @JsonProperty("secondarySections") var secondarySections: List<Section>? = null
    @JsonProperty("section") var section: Section? = null
    @JsonProperty("seoDescription") var seoDescription: String? = null
    @JsonProperty("seoTitle") var seoTitle: String? = null
    @JsonProperty("shareDescription") var shareDescription: String? = null
    @JsonProperty("shareImage") var shareImage: Image? = null
    @JsonProperty("shareTitle") var shareTitle: String? = null
    @JsonProperty("slug") var slug: String? = null
    @JsonProperty("subHeadline") var subHeadline: String? = null
    @JsonProperty("tags") var tags: List<Tag>? = null
    @JsonProperty("title") var title: String? = null
}
