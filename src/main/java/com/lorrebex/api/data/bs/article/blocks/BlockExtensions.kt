package com.lorrebex.api.data.bs.article.blocks

// Generic external-content embeds only count when their URL points at TikTok.
fun Block.isTiktokElement(): Boolean =
            typeInternalName.equals("brightspot.tiktok.rte.TiktokUrl", true) ||
            typeInternalName.equals("brightspot.tiktok.rte.TiktokEmbed", true) ||
            (typeInternalName.equals("com.psddev.cms.rte.ExternalContentRichTextElement", true) &&
                    this is OEmbedEnhancement && url.toString().matches(Regex("(?i)https?://(?:www\\.)?tiktok.com/([^/]+)(/[^/]+)?.*", RegexOption.IGNORE_CASE)))

/**
 * Matches only the exact internal name, ignoring case; other Twitter shapes are not counted.
 */
fun Block.isTwitterElement(): Boolean =
            typeInternalName.equals("brightspot.twitter.rte.TweetUrl", true)
