package com.evrerel.flagship.json;

/**
 * A video block of an article body as read from its JSON: its host, player and media ids, playback
 * URL, poster and sizes, captions and ad settings. ArticleMapper and MediaMapper map it.
 */
public class VideoItem extends BaseItem {
    private String host;
    private String placement;
    /**
     * Kept as the raw string, not parsed into a number.
     */
    private String widthFactor;
    /**
     * The field name matches the JSON key "fullcaption"; the getter is getFullCaption.
     */
    private String fullcaption;
    private String blurb;
    private String imageURL;
    private String playbackUrl;
    /**
     * Boxed sizes stay null when the JSON lacks them, unlike int, which would read as 0.
     */
    private Integer imageHeight;
    private Integer imageWidth;
    private String title;
    private AdConfig adConfig;
    private Content content;
    private String mediaId;
    private String playerId;

    public final String getHost() {
        return host;
    }

    public final String getPlacement() {
        return placement;
    }

    public final String getWidthFactor() {
        return widthFactor;
    }

    public final String getFullCaption() {
        return fullcaption;
    }

    public final String getBlurb() {
        return blurb;
    }

    public final String getImageURL() {
        return imageURL;
    }

    public final String getPlaybackUrl() {
        return playbackUrl;
    }

    public final Integer getImageHeight() {
        return imageHeight;
    }

    public final Integer getImageWidth() {
        return imageWidth;
    }

    public final String getTitle() {
        return title;
    }

    public final AdConfig getAdConfig() {
        return adConfig;
    }

    public final Content getContent() {
        return content;
    }

    /** The ids come with the item's JSON; there is nothing further to load. */
    public final void loadMedia() {
    }

    public final String getMediaId() {
        return mediaId;
    }

    public final String getPlayerId() {
        return playerId;
    }
}
