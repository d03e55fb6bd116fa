/*
 * Mutable holder for one widget article's headline, image and link.
 */
package com.dorbeza.widgets

data class WidgetArticleModel(
    var title: String = "",
    var imageUrl: String? = null,
    var articleUrl: String? = null
)
