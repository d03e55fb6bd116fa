/*
 * Serves as the polymorphic root for article blocks: Jackson reads the "view" property of each
 * JSON object and uses the table below to pick the Kotlin class to build. Lists and nested content
 * fields across this package are typed as Block, so any of these subclasses can appear wherever a
 * block is expected, and callers tell them apart with is checks.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.lorrebex.api.data.bs.article.BasePojo
import com.lorrebex.api.data.bs.article.Body
import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.articles.Promo
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * Names are matched exactly, so "SlideshowModule" (lowercase s) maps to SlideShowModule and
 * "AnswerBoxModule" to AnswerBox; both "Link" and "Text" build an InfoboxModule.CallToAction.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSubTypes(
        JsonSubTypes.Type(value = RichTextParagraphBlock::class, name = "RichTextParagraphBlock"),
        JsonSubTypes.Type(value = SlideShowModule::class, name = "SlideshowModule"),
        JsonSubTypes.Type(value = ModuleEnhancement::class, name = "ModuleEnhancement"),
        JsonSubTypes.Type(value = VideoEnhancement::class, name = "VideoEnhancement"),
        JsonSubTypes.Type(value = QuoteModule::class, name = "QuoteModule"),
        JsonSubTypes.Type(value = Image::class, name = "Image"),
        JsonSubTypes.Type(value = SocialMediaEnhancement::class, name = "SocialMediaEnhancement"),
        JsonSubTypes.Type(value = IFrameContentModule::class, name = "IFrameContentModule"),
        JsonSubTypes.Type(value = HtmlModule::class, name = "HtmlModule"),
        JsonSubTypes.Type(value = PlaylistModule::class, name = "PlaylistModule"),
        JsonSubTypes.Type(value = OEmbedEnhancement::class, name = "OEmbedEnhancement"),
        JsonSubTypes.Type(value = BannerModule::class, name = "BannerModule"),
        JsonSubTypes.Type(value = RecipeCard::class, name = "RecipeCard"),
        JsonSubTypes.Type(value = NewsletterModule::class, name = "NewsletterModule"),
        JsonSubTypes.Type(value = FaqModule::class, name = "FaqModule"),
        JsonSubTypes.Type(value = InfoboxModule::class, name = "InfoboxModule"),
        JsonSubTypes.Type(value = InfoboxModule.CallToAction::class, name = "Link"),
        JsonSubTypes.Type(value = InfoboxModule.CallToAction::class, name = "Text"),
        JsonSubTypes.Type(value = Body::class, name = "RichTextWithEnhancements"),
        JsonSubTypes.Type(value = ContainerModule::class, name = "ContainerModule"),
        JsonSubTypes.Type(value = AnswerBox::class, name = "AnswerBoxModule"),
        JsonSubTypes.Type(value = Promo::class, name = "PromoModule")
)
/**
 * With defaultImpl set to Void, a view that is missing or not listed yields null instead of an
 * exception; visible = true also leaves "view" in the stream for normal property binding.
 */
@JsonTypeInfo(
        defaultImpl = Void::class,
        include = JsonTypeInfo.As.PROPERTY,
        property = "view",
        use = JsonTypeInfo.Id.NAME,
        visible = true
)
open class Block : BasePojo()
