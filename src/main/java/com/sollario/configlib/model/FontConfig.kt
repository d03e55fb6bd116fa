package com.sollario.configlib.model

/**
 * @property [author] The font style for a single author
 * @property [body] The font style for the body of articles
 * @property [category] The font style for a category label
 * @property [headline] The font style for headlines
 * @property [imageCaption] The font style for an image caption
 * @property [subHeadline] The font style for the subhead of an article
 * @property [timestamp] The font style for a timestamp of the article
 */
data class FontConfig(
    val author: Font?,
    val body: Font?,
    val category: Font?,
    val headline: Font?,
    val imageCaption: Font?,
    val subHeadline: Font?,
    val timestamp: Font?
)
