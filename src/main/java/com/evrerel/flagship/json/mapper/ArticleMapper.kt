/*
 * Converts parsed gallery and video JSON items into article view models. mapGalleryItem returns
 * null when there are no images, hands a single image to MediaMapper.mapGenericImage, and
 * otherwise builds a GalleryParentItem from the first image, with one GalleryChildItem per image
 * and a close button that points back at the parent. mapVideoItem picks the model type by host and
 * takes its fields from MediaMapper.mapVideoData.
 */
package com.evrerel.flagship.json.mapper

import android.text.Html
import com.evrerel.flagship.ArticleModelItem
import com.evrerel.flagship.features.articles.Utils
import com.evrerel.flagship.features.articles.models.CloseGalleryButtonItem
import com.evrerel.flagship.features.articles.models.GalleryChildItem
import com.evrerel.flagship.features.articles.models.GalleryParentItem
import com.evrerel.flagship.features.articles.models.InlinePlayableMediaContentItem
import com.evrerel.flagship.features.articles.models.MediaItem
import com.evrerel.flagship.features.articles.models.PlayableMediaItem
import com.evrerel.flagship.json.GalleryItem
import com.evrerel.flagship.json.VideoItem
import org.apache.commons.text.StringEscapeUtils

object ArticleMapper {
    /**
     * Example: three images give a parent whose extra2 holds three children in source order, each
     * with the gallery's contentUrl as caption2.
     */
    fun mapGalleryItem(galleryItem: GalleryItem, resolver: UrlResolver?): MediaItem? {
        if (galleryItem.images == null || galleryItem.images.size == 0) {
            return null
        }

        // A single image is not treated as a gallery; it becomes a plain MediaItem, and the
        // resolver is passed along.
        if (galleryItem.images.size == 1) {
            val singlePhotoItem = galleryItem.images[0]
            return MediaMapper.mapGenericImage(singlePhotoItem, resolver)
        }

        val gpi = GalleryParentItem()
        gpi.isFeatured = galleryItem.isHeader
        val image = galleryItem.firstImage
        gpi.mediaType = Utils.parseAlignment(image.placement)
        var viewMode = image.widthFactor
        MediaMapper.checkDisplayMode(viewMode)

        gpi.url = image.imageUrl
        gpi.caption = image.fullCaption
        gpi.width = image.imageWidth
        gpi.height = image.imageHeight

        // The list is presized to the image count, and the loop keeps the images in source order.
        val list = ArrayList<GalleryChildItem>(galleryItem.images.size)
        for (img in galleryItem.images) {
            val gci = GalleryChildItem()
            gci.caption = img.imageUrl
            gci.width = img.imageWidth
            gci.height = img.imageHeight

            // Converted once here and reused for the credit below.
            val blurb = if (img.blurb == null) null else Html.fromHtml(img.blurb, Html.FROM_HTML_MODE_LEGACY).toString()
            // viewMode is reused here to hold the trimmed title, which replaces the width factor
            // read above.
            viewMode = img.trimmedTitle

            gci.headline = viewMode
            // The credit reuses the null-checked blurb from above.
            gci.credit = StringEscapeUtils.unescapeHtml4(blurb)
            gci.altText = img.credit

            list.add(gci)
        }
        // This second pass gives every child the gallery's content URL; it must come after the
        // loop so that all the children exist.
        val listIterator = list.listIterator()
        while (listIterator.hasNext()) {
            listIterator.next().caption2 = galleryItem.contentUrl
        }
        gpi.extra2 = list

        gpi.galleryId = galleryItem.title

        gpi.extra = galleryItem
        gpi.galleryId = galleryItem.title
        // Alt text comes from images[0], and the credit comes from firstImage's blurb with tags
        // removed and entities unescaped; a null blurb leaves the credit null.
        gpi.altText = galleryItem.images[0].credit
        gpi.credit = if (image.blurb == null) null else StringEscapeUtils.unescapeHtml4(Html.fromHtml(image.blurb, Html.FROM_HTML_MODE_LEGACY).toString())

        //Close button
        gpi.closeButton = CloseGalleryButtonItem(gpi)

        return gpi
    }

    /**
     * Only a POSTTV host, in any case, passes userId to mapVideoData; other hosts pass null, so
     * their autoPlay is set only from adConfig.
     */
    fun mapVideoItem(video: VideoItem, userId: String?): ArticleModelItem {
        if (video.host != null && video.host.equals("POSTTV", ignoreCase = true)) {
            val vd = MediaMapper.mapVideoData(video, userId)
            // This branch returns a new InlinePlayableMediaContentItem and copies none of the
            // mapped video data into it.
            return InlinePlayableMediaContentItem()
        } else {
            val vd = MediaMapper.mapVideoData(video, null)
            val ipmi = PlayableMediaItem()
            ipmi.mediaType = Utils.parseAlignment(video.placement)
            var viewMode = video.widthFactor
            MediaMapper.checkDisplayMode(viewMode)

            // Fields are copied from the VideoData, where position and duration hold the image
            // height and width; posterUrl receives the player ID.
            ipmi.position = vd.position
            ipmi.duration = vd.duration
            ipmi.title = vd.title
            ipmi.playerUrl = vd.playerUrl
            ipmi.sourceUrl = vd.source
            ipmi.posterUrl = vd.videoId

            ipmi.url = "video"
            ipmi.extra = vd
            ipmi.isFeatured = video.isHeader
            return ipmi
        }
    }
}
