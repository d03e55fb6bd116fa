/*
 * Runnable that passes the adapter helper's current galleryParent to the helper's
 * embeddedGalleryClick as a parent click.
 */
package com.evrerel.flagship.features.articles.recycler

private class GalleryRefreshTask(private val adapter: ArticleContentRecyclerAdapter) : Runnable {

    override fun run() {
        val helper = adapter.helper
        helper.embeddedGalleryClick.onGalleryParentClick(helper.galleryParent)
    }
}
