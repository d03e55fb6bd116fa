/*
 * Converts parsed media JSON (attached images, Instagram posts, generic images, tweets and videos)
 * into article view models. Each map method builds a fresh model and copies fields across. Text is
 * cleaned with Html.fromHtml to drop tags and with StringEscapeUtils to unescape entities. Tweets
 * and Instagram videos build a VideoData; mapTweetItem relies on extractPhotoUrl for the first
 * photo entity, and ArticleMapper.mapVideoItem calls mapVideoData. The object holds no state
 * between calls.
 */
package com.evrerel.flagship.json.mapper

import android.text.Html
import android.text.TextUtils
import com.evrerel.flagship.features.articles.Utils
import com.evrerel.flagship.features.articles.models.AttachedImageItem
import com.evrerel.flagship.features.articles.models.InstagramPlayableItem
import com.evrerel.flagship.features.articles.models.MediaItem
import com.evrerel.flagship.features.articles.models.TwitterItem
import com.evrerel.flagship.features.articles.models.VideoData
import com.evrerel.flagship.json.AttachedImage
import com.evrerel.flagship.json.Content
import com.evrerel.flagship.json.GenericImage
import com.evrerel.flagship.json.InstagramItem
import com.evrerel.flagship.json.TweetItem
import com.evrerel.flagship.json.VideoItem
import org.apache.commons.text.StringEscapeUtils

object MediaMapper {
    @JvmStatic
    fun mapAttachedImage(aii: AttachedImage): AttachedImageItem {
        // The image URL goes into caption and the trimmed title into imageUrl; the credit is the
        // full caption with tags stripped and entities unescaped, or null when there is no
        // caption.
        val ii = AttachedImageItem()
        ii.caption = aii.imageUrl
        ii.width = aii.imageWidth
        ii.height = aii.imageHeight

        val blurb = if (aii.blurb == null) null else Html.fromHtml(aii.blurb, Html.FROM_HTML_MODE_LEGACY).toString()
        ii.imageUrl = aii.trimmedTitle
        ii.credit = if (aii.fullCaption == null) null else StringEscapeUtils.unescapeHtml4(Html.fromHtml(aii.fullCaption, Html.FROM_HTML_MODE_LEGACY).toString())

        return ii
    }

    @JvmStatic
    fun mapInstagramItem(instagramItem: InstagramItem): InstagramPlayableItem {
        // Posts with contentType VIDEO autoplay and carry a VideoData in extra; all other posts
        // become a static image whose credit is the content title.
        val instagram = InstagramPlayableItem()
        instagram.isFeatured = instagramItem.isHeader

        if (InstagramItem.ContentType.VIDEO == instagramItem.contentType) {
            instagram.autoPlay = true

            val data = VideoData()
            // Without content, the VideoData keeps its defaults, but the item still gets the
            // post's image URL as its caption.
            if (instagramItem.content != null) {
                val content = instagramItem.content
                data.title = content.title
                data.playerUrl = instagramItem.imageURL
                data.videoImage = content.providerName
                data.videoUrl = content.url
                // Duration and position take the content width and height; a null value gives 0,
                // so no null is unboxed.
                data.duration = if (content.width == null) 0 else content.width
                data.position = if (content.height == null) 0 else content.height
            }

            instagram.mediaType = 0
            instagram.position = data.position
            instagram.duration = data.duration
            instagram.title = data.title
            instagram.playerUrl = data.playerUrl
            instagram.url = null
            instagram.caption = instagramItem.imageURL
            instagram.extra = data

        } else {
            instagram.autoPlay = false
            instagram.mediaType = 0
            instagram.url = null
            instagram.caption = instagramItem.imageURL
            instagram.width = instagramItem.imageWidth
            instagram.height = instagramItem.imageHeight
            val content = instagramItem.content
            instagram.credit = if (content == null) null else content.title
        }

        return instagram
    }

    @JvmStatic
    fun mapGenericImage(entity: GenericImage, resolver: UrlResolver?): MediaItem {
        // The credit only has its entities unescaped and keeps any tags, unlike the other credits
        // here, which also go through Html.fromHtml; extra keeps the source image.
        val ipmi = MediaItem()
        ipmi.mediaType = Utils.parseAlignment(entity.placement)
        MediaMapper.checkDisplayMode(entity.widthFactor)

        ipmi.url = null
        ipmi.caption = entity.imageUrl
        ipmi.width = entity.imageWidth
        ipmi.height = entity.imageHeight
        ipmi.credit = StringEscapeUtils.unescapeHtml4(entity.blurb)
        ipmi.altText = entity.photographerCredit
        ipmi.extra = entity

        return ipmi
    }

    /**
     * Returns the first media entity's URL only when its type is exactly "photo"; null content,
     * null entities, an empty list, a null first element or any other type give null. Example:
     * media [video, photo] gives null, because only index 0 is checked.
     */
    fun extractPhotoUrl(content: Content?): String? {
        return if (content != null && content.entities != null) {
            val eM = content.entities.media
            if (eM != null && eM.size > 0 && eM[0] != null) {
                val media = eM[0]
                val mediaType = media.type
                if (mediaType != null && mediaType == "photo") {
                    media.url
                } else null
            } else null
        } else null
    }

    @JvmStatic
    fun mapTweetItem(tweetItem: TweetItem): TwitterItem {
        // The video branch needs both content and a videoUrl; otherwise the media fields are reset
        // to zero or null. The tweet fields after the branch are filled in either way.
        val twitterItem = TwitterItem()
        twitterItem.isFeatured = tweetItem.isHeader
        val content = tweetItem.content

        if (content != null && tweetItem.videoUrl != null) {
            val data = VideoData()
            if (content != null) {
                data.title = content.title
                data.playerUrl = MediaMapper.extractPhotoUrl(content)
                data.videoImage = content.providerName
                data.videoUrl = tweetItem.videoUrl
            }
            twitterItem.extra = data

            twitterItem.mediaType = 0
            // Position and duration come from the new VideoData, which this branch never sets, so
            // they keep that class's initial values.
            twitterItem.position = data.position
            twitterItem.duration = data.duration
            twitterItem.title = data.title
            twitterItem.playerUrl = data.playerUrl
            twitterItem.url = null
        } else {
            twitterItem.mediaType = 0
            twitterItem.url = null
            twitterItem.caption = null
            twitterItem.width = 0
            twitterItem.height = 0
            twitterItem.credit = null
        }

        twitterItem.createdAt = content?.createdAt
        // Null content or a null favoriteCount both give 0; retweetCount below follows the same
        // rule.
        twitterItem.favoriteCount = if (content == null) 0 else content.favoriteCount ?: 0
        twitterItem.idStr = content?.idStr
        twitterItem.photoUrl = MediaMapper.extractPhotoUrl(content)
        twitterItem.retweetCount = if (content == null) 0 else if (content.retweetCount == null) 0 else content.retweetCount
        twitterItem.text = content?.text
        // Without content or a user, all four user fields are null.
        val user = content?.user
        twitterItem.userIdStr = user?.idStr
        twitterItem.profileImageUrl = user?.profileImageUrl
        twitterItem.userName = user?.name
        twitterItem.screenName = user?.screenName

        // extra is overwritten with the TweetItem here, replacing the VideoData stored in the
        // video branch.
        twitterItem.extra = tweetItem
        return twitterItem
    }

    @JvmStatic
    fun mapVideoData(video: VideoItem, userId: String?): VideoData {
        val data = VideoData()
        // The title prefers the full caption and falls back to the blurb, each rendered from HTML;
        // null or empty strings are skipped, so when both are missing the title is null.
        val fullCaption = video.fullCaption
        val blurb = video.blurb
        data.title = if (fullCaption != null && fullCaption.length != 0) Html.fromHtml(fullCaption, Html.FROM_HTML_MODE_LEGACY)
        else if (blurb != null && blurb.length != 0) Html.fromHtml(blurb, Html.FROM_HTML_MODE_LEGACY)
        else null

        data.playerUrl = video.imageURL
        data.videoImage = video.host
        data.videoUrl = video.playbackUrl
        val fullBleed = video.widthFactor != null && video.widthFactor.contains("full-bleed", true)
        // Position and duration take the image height and width.
        data.position = video.imageHeight
        data.duration = video.imageWidth
        data.videoTitle = video.title

        Utils.parseAlignment(video.placement)

        // With an ad config, autoPlay follows its preroll flag; without one, autoPlay is true only
        // for a non-empty userId and is otherwise left at VideoData's default.
        val config = video.adConfig
        if (config != null) {
            data.autoPlay = config.isAutoPlayPreroll
            val playAds = config.isPlayAds || config.isPlayVideoAds
        } else if (!TextUtils.isEmpty(userId)) {
            data.autoPlay = true
        }

        if (video.content != null) {
            video.content.javaClass
        }

        // extra keeps the source VideoItem, and loadMedia runs on it before mediaId and playerId
        // are copied into source and videoId.
        data.extra = video
        video.loadMedia()

        data.source = video.mediaId
        data.videoId = video.playerId
        return data
    }

    fun checkDisplayMode(viewMode: String?) {
        if (viewMode != null) {
            when {
                viewMode.equals("default", ignoreCase = true) -> {
                }
                viewMode.equals("full-bleed", ignoreCase = true) -> {
                }
                viewMode.equals("mug", ignoreCase = true) -> {
                }
            }
        }
    }
}
