/*
 * An article model item whose only state is a fixed GalleryParentItem reference.
 */
package com.evrerel.flagship.features.articles.models

import com.evrerel.flagship.ArticleModelItem

class CloseGalleryButtonItem(val galleryParent: GalleryParentItem) : ArticleModelItem()
