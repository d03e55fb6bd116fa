/*
 * Roots the content-block hierarchy: any property typed Block or a subclass is read by taking the
 * JSON "view" string and instantiating the matching class from the table, so nested blocks such as
 * ModuleEnhancement.content resolve the same way. Block itself declares no fields.
 */
package com.news.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.news.api.data.bs.article.BasePojo
import com.news.api.data.bs.article.Image
import com.news.api.data.bs.articles.Promo
import com.lorrebex.api.data.bs.article.blocks.IFrameContentModule
import com.lorrebex.api.data.bs.article.blocks.RichTextParagraphBlock

/**
 * Without visible = true, the view key is consumed by type resolution and not bound to the bean; a
 * missing or unlisted view yields null through the Void default.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        use = JsonTypeInfo.Id.NAME,
        property = "view",
        defaultImpl = Void::class
)
/**
 * Some ids differ from class names: "SlideshowModule" builds SlideShowModule and "PromoModule"
 * builds Promo.
 */
@JsonSubTypes(
        JsonSubTypes.Type(RichTextParagraphBlock::class, name = "RichTextParagraphBlock"),
        JsonSubTypes.Type(SlideShowModule::class, name = "SlideshowModule"),
        JsonSubTypes.Type(ModuleEnhancement::class, name = "ModuleEnhancement"),
        JsonSubTypes.Type(VideoEnhancement::class, name = "VideoEnhancement"),
        JsonSubTypes.Type(QuoteModule::class, name = "QuoteModule"),
        JsonSubTypes.Type(Image::class, name = "Image"),
        JsonSubTypes.Type(SocialMediaEnhancement::class, name = "SocialMediaEnhancement"),
        JsonSubTypes.Type(IFrameContentModule::class, name = "IFrameContentModule"),
        JsonSubTypes.Type(HtmlModule::class, name = "HtmlModule"),
        JsonSubTypes.Type(PlaylistModule::class, name = "PlaylistModule"),
        JsonSubTypes.Type(OEmbedEnhancement::class, name = "OEmbedEnhancement"),
        JsonSubTypes.Type(BannerModule::class, name = "BannerModule"),
        JsonSubTypes.Type(Promo::class, name = "PromoModule")
)
open class Block : BasePojo()
